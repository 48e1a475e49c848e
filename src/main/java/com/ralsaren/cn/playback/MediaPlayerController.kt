/*
 * Wraps one MediaPlayer that start() creates lazily and prepares asynchronously from the url set
 * beforehand. Requests made before preparation ends are kept in fields: start and pause set
 * playWhenPrepared, seekTo stores pendingSeek, and the prepared listener applies both once the
 * player is ready. setUrl and setCallback must come first, because the url is read only when the
 * player is built and the callback is called from its listeners. release() drops the player, so
 * the next start() builds a new one.
 */
package com.ralsaren.cn.playback

import android.media.AudioManager
import android.media.MediaPlayer

/**
 * 基于 MediaPlayer 的音频播放控制
 */
class MediaPlayerController {

    private var mediaPlayer: MediaPlayer? = null
    private var url: String? = null
    private var playerType: Int = 0
    private var callback: PlayerCallback? = null
    private var prepared = false
    private var preparing = false
    private var playWhenPrepared = false
    /**
     * -1 means no seek is waiting; the prepared listener applies any stored position and then
     * resets this to -1.
     */
    private var pendingSeek = -1L

    /** 当前播放位置（毫秒） */
    val currentPosition: Long
        get() = if (prepared) mediaPlayer?.currentPosition?.toLong() ?: 0L else 0L

    fun setPlayerType(type: Int) {
        playerType = type
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setCallback(callback: PlayerCallback?) {
        this.callback = callback
    }

    fun start() {
        playWhenPrepared = true
        if (prepared) {
            mediaPlayer?.start()
            return
        }
        // A second start() during preparation only sets playWhenPrepared, so no second player is
        // built.
        if (preparing) return
        val path = url ?: return
        val player = MediaPlayer()
        mediaPlayer = player
        preparing = true
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setOnPreparedListener {
            preparing = false
            prepared = true
            if (pendingSeek >= 0) {
                it.seekTo(pendingSeek.toInt())
                pendingSeek = -1L
            }
            if (playWhenPrepared) {
                it.start()
            }
            // Once the player is ready, passes the total duration in milliseconds to onProgress,
            // not a playback position.
            callback?.onProgress(it.duration.toLong())
        }
        player.setOnCompletionListener { callback?.onCompletion() }
        player.setOnBufferingUpdateListener { _, percent -> callback?.onBufferingUpdate(percent) }
        player.setOnErrorListener { _, _, _ ->
            preparing = false
            callback?.onError()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            player.setDataSource(path)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            preparing = false
            callback?.onError()
        }
    }

    fun pause() {
        playWhenPrepared = false
        if (prepared && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

    /** 播放结束后标记为暂停，下次 start 从当前位置重新播放 */
    fun markPaused() {
        playWhenPrepared = false
    }

    fun seekTo(position: Long) {
        if (prepared) {
            mediaPlayer?.seekTo(position.toInt())
        } else {
            // Example: seekTo(30000) before the player is ready stores 30000, and the prepared
            // listener seeks there before starting.
            pendingSeek = position
        }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        preparing = false
        playWhenPrepared = false
    }
}
