/*
 * Switches call audio to the speakerphone at full voice-call volume and back. The Int from
 * enableSpeakerphone is the volume to hand to disableSpeakerphone later, so the caller must keep
 * it between the two calls. Errors are printed and swallowed, so neither function throws.
 */
package com.ralsaren.cn.extend

import android.content.Context
import android.media.AudioManager

/*
 * 扬声器工具
 * 用于管理设备扬声器的开启和关闭
 */

/**
 * 打开扬声器并设置最大音量
 * @return 返回开启前的通话音量
 */
fun Context.enableSpeakerphone(): Int {
    // Stays 0 if getting the service or reading the volume fails, and that 0 is what gets
    // returned.
    var currentVolume = 0
    try {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The mode is set to in-call on every call, even when the speaker is already on.
        audioManager.mode = AudioManager.MODE_IN_CALL

        // 保存当前的音量设置
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)

        // 如果扬声器未开启，则开启扬声器
        if (!audioManager.isSpeakerphoneOn) {
            // When the speaker was already on, the volume is left unchanged, so the returned value
            // is simply the current volume.
            audioManager.apply {
                isSpeakerphoneOn = true
                // 设置为最大音量
                setStreamVolume(AudioManager.STREAM_VOICE_CALL, 
                              getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return currentVolume
}

/**
 * 关闭扬声器并恢复原来的音量
 * @param originalVolume 原始音量
 */
fun Context.disableSpeakerphone(originalVolume: Int) {
    try {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        
        // 判断扬声器是否已打开，如果打开则关闭
        if (audioManager?.isSpeakerphoneOn == true) {
            // Volume is restored only when the speaker is found on; if it is already off,
            // originalVolume is ignored.
            audioManager.apply {
                isSpeakerphoneOn = false
                // 恢复原来的音量
                setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, 0)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 检查扬声器是否已开启
 * @return 如果扬声器已开启返回true，否则返回false
 */
fun Context.isSpeakerphoneOn(): Boolean {
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    return audioManager?.isSpeakerphoneOn ?: false
}
