/*
 * Shows transient notification banners as overlay windows at the top of the screen. Each
 * showWindow call adds a new window. A banner is removed after a timeout, after a tap that
 * ForwardHelper accepts, or when its view reports it has disappeared. count and mAddedViews are
 * shared by all banners: every added window is recorded and counted. removeWindowView lowers count
 * only for a non-null view it still finds in the set, so when several paths remove the same banner
 * it is counted off once. On timeout, a banner animates out only if it is the sole one shown;
 * otherwise it is removed at once.
 */
package com.ralsaren.cn.common

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.utils.ForwardHelper
import com.ralsaren.cn.widget.SwipeNotificationView

object NotificationFloatWindow {

    /**
     * Obtained from the first context passed in and reused for every later banner.
     */
    private var mWindowManager: WindowManager? = null
    /**
     * Number of banners still counted as shown. It decides whether the timeout animates a banner
     * out or removes it directly.
     */
    private var count: Int = 0
    /**
     * Each banner lowers count at most once, because it must still be in this set to be counted
     * off.
     */
    private val mAddedViews = HashSet<View>()

    fun showWindow(context: Context, bean: NotificationItemBean) {
        initWindow(context, bean)
    }

    private fun initWindow(context: Context, bean: NotificationItemBean){
        if (mWindowManager == null) {
            mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }

        // 创建悬浮窗口的布局参数
        val params = WindowManager.LayoutParams().apply {
            // 设置窗口类型为 TYPE_APPLICATION_OVERLAY 或 TYPE_PHONE
            type = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            // 设置窗口的位置
            gravity = Gravity.TOP

            // Not focusable and not touch modal, so keys and touches outside the banner still
            // reach the windows below.
            flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

            format = PixelFormat.RGBA_8888

            // 设置窗口的宽度和高度
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT

            // 设置窗口的位置和偏移量
            x = 0
            y = 0
        }

        // 将悬浮窗口的布局文件添加到 WindowManager 中
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val mFloatingLayout = inflater.inflate(R.layout.float_window_swipe_notification_layout,null)
        val notificationView:SwipeNotificationView? = mFloatingLayout?.findViewById(R.id.notificationView)
        // Messages are posted and the banner is closed only when ForwardHelper accepts the item's
        // forward type and extra JSON. A missing item or type is passed as -1.
        notificationView?.onClickNotificationListener = {
            if (ForwardHelper.canForward(
                    context,
                    it?.forwardType?:-1, it?.extendsJson)) {
                postMessage(
                    13122,
                    "id" to (it?.id ?: ""),
                    "fileId" to (it?.appId ?: "")
                )
                postMessage(10124)
                postMessage(10131)
                if (count > 0) {
                    removeWindowView(mFloatingLayout)
                }
            }
        }
        // Removes the banner once the view reports that its disappearance has finished.
        notificationView?.onDisappearFinished = {
            if (count > 0) {
                removeWindowView(mFloatingLayout)
            }
        }

        // Scheduled before the view is added, and checks count 2250 ms later. Example: with one
        // banner, count is 1, so it slides up and is removed when the animation ends. With two
        // banners, count is 2, so this one is removed at once.
        notificationView?.postDelayed(Runnable {
            if (count > 0) {
                if (count == 1) {
                    hideAnim(notificationView, mFloatingLayout)
                } else {
                    removeWindowView(mFloatingLayout)
                }
            }
        },2250)
        notificationView?.setContent(bean)
        // The view is recorded and counted only after addView returns. If addView throws, the view
        // is neither counted nor later removed.
        mWindowManager!!.addView(mFloatingLayout, params)
        mAddedViews.add(mFloatingLayout)
        count++
        showAnim(notificationView)
    }

    /**
     * Slides the view down from one own-height above its place over 200 ms, starting 50 ms after
     * this call. Visibility is set to VISIBLE only at that point.
     */
    private fun showAnim(notificationView: View?){
        // 创建悬浮窗口动画
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = 200

        // 开始动画
        notificationView?.postDelayed(Runnable {

            notificationView?.startAnimation(animation)

            notificationView?.visibility = View.VISIBLE
        },50)
    }

    /**
     * Slides the view up by its own height over 200 ms. The window is removed only in
     * onAnimationEnd, so it stays in place until the slide finishes.
     */
    internal fun hideAnim(notificationView: View?,mFloatingLayout:View?){
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f
        )
        animation.duration = 200
        notificationView?.startAnimation(animation)
        animation.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                removeWindowView(mFloatingLayout)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    /**
     * Passing null skips both the set check and the window call, but it still lowers count.
     */
    internal fun removeWindowView(mFloatingLayout: View?) {
        // count drops even if removeView throws. Exceptions, such as removing a view that is no
        // longer attached, are ignored. A view that was already removed does not lower count again.
        if (mFloatingLayout != null && !mAddedViews.remove(mFloatingLayout)) {
            return
        }
        // Example: with two banners shown, a tap removes one and count drops to 1. Its later
        // timeout finds count 1 and animates it out, but the removal at the end of that animation
        // finds the view gone from the set, so count stays at 1.
        count--
        if (mFloatingLayout != null) {
            try {
                mWindowManager?.removeView(mFloatingLayout)
            } catch (e:Exception){

            }
        }
    }



}
