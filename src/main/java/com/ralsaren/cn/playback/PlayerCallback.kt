/*
 * Interface a player notifies about start, completion, buffering progress and errors.
 */
package com.ralsaren.cn.playback

/**
 * 播放器状态回调
 */
interface PlayerCallback {
    /** 准备完成开始播放，duration 为总时长（毫秒） */
    fun onProgress(duration: Long)

    fun onCompletion()

    /** 缓冲进度（百分比） */
    fun onBufferingUpdate(percent: Int)

    fun onError()
}
