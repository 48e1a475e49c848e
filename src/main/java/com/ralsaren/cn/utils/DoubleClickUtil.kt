/*
 * Shares one throttle across all callers, with its own timestamp separate from other click
 * helpers.
 */
package com.ralsaren.cn.utils

/**
 * 防重复点击：距上次点击不足 MIN_DELAY 毫秒时返回 true（计时与 FastClickUtil 分开）
 */
object DoubleClickUtil {
    private const val MIN_DELAY = 500L
    private var lastClickTime = 0L

    @JvmStatic
    @Synchronized
    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        // abs also treats a clock moved back by less than 500 ms as a repeat. A rejected click
        // does not reset the timer, so with clicks every 400 ms every other click passes.
        if (Math.abs(now - lastClickTime) < MIN_DELAY) {
            return true
        }
        lastClickTime = now
        return false
    }
}
