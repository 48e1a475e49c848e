package com.ralsaren.cn.utils

import android.widget.ImageView

/**
 * 加载动画：逐帧播放一组帧动画资源（由 FrameAnimationUtils 播放）
 */
object LoadingAnimUtils {

    /**
     * @param drawableRes 帧动画资源
     * @param startListener 开始播放时回调
     * @param endListener 播放完时回调
     */
    @JvmStatic
    fun start(drawableRes: Int, imageView: ImageView, startListener: Runnable, endListener: Runnable) {
        // A plain pass-through; when the two listeners fire is decided in
        // FrameAnimationUtils.playFrames.
        FrameAnimationUtils.playFrames(drawableRes, imageView, startListener, endListener)
    }
}
