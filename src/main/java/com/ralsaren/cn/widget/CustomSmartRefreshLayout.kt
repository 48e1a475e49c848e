/*
 * Makes refresh completion wait for the custom header's animation to end when that header is
 * installed. Every shown finishRefresh overload passes its arguments to one helper, which
 * registers a one-shot animation-end listener. Every shown autoRefresh overload first turns off
 * that header's shock effect. initLayout installs the header; with any other header, calls reach
 * the base layout directly.
 */
package com.ralsaren.cn.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CustomSmartRefreshLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : SmartRefreshLayout(context, attrs, defStyle) {

    /**
     * Routes through the helper with zero delay and success set to true.
     */
    override fun finishRefresh(): SmartRefreshLayout {
        finishRefreshOnAnimEnd(0, true)
        return this
    }

    override fun finishRefresh(delay: Int): SmartRefreshLayout {
        finishRefreshOnAnimEnd(delay, true)
        return this
    }

    override fun finishRefresh(delay: Int, success: Boolean): SmartRefreshLayout {
        finishRefreshOnAnimEnd(delay, success)
        return this
    }

    /**
     * 使用九球动画的刷新头部
     */
    fun initLayout() {
        setRefreshHeader(CustomClassicsHeader(context))
    }

    override fun autoRefresh(): Boolean {
        // Shock is switched off before the base layout starts the automatic refresh.
        disableHeaderShock()
        return super.autoRefresh()
    }

    override fun autoRefresh(i: Int): Boolean {
        disableHeaderShock()
        return super.autoRefresh(i)
    }

    override fun autoRefresh(i: Int, extra: Int, factor: Float): Boolean {
        disableHeaderShock()
        return super.autoRefresh(i, extra, factor)
    }

    @SuppressLint("RestrictedApi")
    private fun disableHeaderShock() {
        if (mRefreshHeader.view is CustomClassicsHeader) {
            val header = mRefreshHeader.view as CustomClassicsHeader
            header.animView.setShock(false)
        }
    }

    // Finishes the refresh once the custom header's animation has ended, or directly for any other header
    @SuppressLint("RestrictedApi")
    private fun finishRefreshOnAnimEnd(delay: Int, success: Boolean) {
        if (mRefreshHeader.view is CustomClassicsHeader) {
            val header = mRefreshHeader.view as CustomClassicsHeader
            // Assigning replaces any pending listener, so repeated finish calls before the
            // animation ends keep only the last delay and success. The listener clears itself so
            // later animation ends do not finish again.
            header.animView.animEndOnceListener = {
                super.finishRefresh(delay, success)
                (mRefreshHeader.view as CustomClassicsHeader).animView.animEndOnceListener = null
            }
        } else {
            super.finishRefresh(delay, success)
        }
    }
}
