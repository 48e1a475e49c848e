/*
 * Shows a small draggable overlay window for a video call and keeps the service in the foreground
 * with an ongoing notification. onCreate inflates the view and adds it to the WindowManager,
 * attaches the touch and click listeners, then starts the foreground notification. Touch handling
 * and the snap-to-edge animation both update the same shared layoutParams and push it back through
 * updateViewLayout. A tap on the preview opens VideoConferencingActivity. showTime lets a bound
 * client update the duration label through FloatServiceBinder. onDestroy removes the overlay.
 */
package com.ralsaren.cn.service

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.util.Logger
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.ui.live.VideoConferencingActivity
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.utils.DensityUtils

import suda.sudamodweather.util.ScreenUtils

/**
 * 视频悬浮窗
 */

class FloatVideoWindowService : Service(), View.OnTouchListener {
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null

    private var floatView: View? = null
    private var previewLayout: LinearLayout? = null
    private var timeView: TextView? = null

    //click or move
    private var touchSlop: Int = 0
    private var downRawX: Int = 0
    private var downRawY: Int = 0
    private var downX: Int = 0
    private var downY: Int = 0

    //touch
    private var touchConsumed: Boolean = false
    private var dragging: Boolean = false

    private var topMargin: Int = 0

    private var screenHeight: Int = 0
    private var screenWidth: Int = 0



    /**
     * Returned from onBind so that a bound client can call showTime directly on this service
     * instance.
     */
    inner class FloatServiceBinder : Binder() {
        fun getService(): FloatVideoWindowService = this@FloatVideoWindowService
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.debug("---------------onBind-----------------")
        return FloatServiceBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.debug("---------------onUnbind-----------------")
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        initWindow()
        setupListeners()
        resetState()
        startForegroundNotification()
    }

    /**
     * On API 26 and later a channel must exist before a notification can be posted on it, so the
     * channel is created first and the builder is tied to its id. Older versions have no channels
     * and set a priority instead. Tapping the notification opens SystemActivity.
     */
    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel("Imcore", "Imcore OS", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setDescription("ImcoreOS")
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
        val builder = if (Build.VERSION.SDK_INT >= 26) NotificationCompat.Builder(this, "Imcore") else {
            val builder = NotificationCompat.Builder(this)
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            builder
        }
        builder.setOngoing(true)
        builder.setContentTitle(getString(R.string.in_meeting))
        builder.setSmallIcon(R.mipmap.icon_app_logo)
        builder.setContentIntent(PendingIntent.getActivity(this,
                0,
                Intent(this, SystemActivity::class.java),
                0))
        // 将Service置于前台
        startForeground(1424, builder.build())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Removes the overlay only if it was added, then clears the reference, so a second call does
     * nothing.
     */
    override fun onDestroy() {
        floatView?.let {
            windowManager?.removeView(it)
            floatView = null
        }
    }

    @Synchronized
    private fun resetState() {

    }

    /**
     * Posts to the label's own thread, so the text is always set on the UI thread even when the
     * caller is on another thread. It does nothing until initWindow has found the label.
     */
    fun showTime(time: String) {
        timeView?.post {
            timeView?.text = time
        }
    }



    /**
     * Must run before setupListeners, because previewLayout is only found here. With START|TOP
     * gravity, x and y are pixel offsets from the top-left corner, so the overlay starts at the
     * left edge, 138dp down.
     */
    private fun initWindow() {
        windowManager = applicationContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = createLayoutParams()
        layoutParams?.gravity = Gravity.START or Gravity.TOP
        layoutParams?.x = (DensityUtils.dpToPx(applicationContext, 0f))
        layoutParams?.y = (DensityUtils.dpToPx(applicationContext, 138f))
        layoutParams?.format = PixelFormat.RGBA_8888
        val inflater = LayoutInflater.from(applicationContext)
        floatView = inflater.inflate(R.layout.view_videochat_services_float_layout, null)
        previewLayout = floatView?.findViewById(R.id.smallSizePreview)
        timeView = floatView?.findViewById<CustomTextView>(R.id.tvTimeLong)
        windowManager?.addView(floatView, layoutParams)

        // touchSlop is the distance a finger may move before onTouch treats the gesture as a drag
        // rather than a tap.
        val vc = ViewConfiguration.get(applicationContext)
        touchSlop = vc.scaledTouchSlop
    }

    /**
     * Also assigns the new object to the layoutParams field as a side effect. API 26 and later
     * require TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE leaves keys and back presses with the
     * app underneath, and FLAG_NOT_TOUCH_MODAL lets touches outside the 58dp square reach it.
     */
    private fun createLayoutParams(): WindowManager.LayoutParams? {
        layoutParams = WindowManager.LayoutParams()
        layoutParams?.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY //8.0新特性
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams?.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)

        layoutParams?.width = DensityUtils.dpToPx(applicationContext, 58f)
        layoutParams?.height = DensityUtils.dpToPx(applicationContext, 58f)


        return layoutParams
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        previewLayout?.setOnTouchListener(this)
        previewLayout?.setOnClickListener {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service
            // context and not from an activity.
            val intent = Intent(Intent(this, VideoConferencingActivity::class.java))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * The return value decides whether a tap counts as a click. DOWN returns false, so the view
     * still handles the press. UP returns true only after a drag, which stops the click listener
     * from firing and opening the call screen after the overlay was moved.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchConsumed = false
                // Screen size and the 25dp margin are read again on each press, so a rotation
                // since the last drag is picked up.
                topMargin = DensityUtils.dpToPx(applicationContext, 25f)
                screenHeight = ScreenUtils.getScreenHeight(applicationContext)
                screenWidth = ScreenUtils.getScreenWidth(applicationContext)
                downRawX = event.rawX.toInt()
                downRawY = event.rawY.toInt()
                downX = event.x.toInt()
                downY = event.y.toInt()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val rawX = event.x
                val rawY = event.y
                dragging = false
                //自动靠到两边 x轴
                if (layoutParams!!.x + layoutParams!!.width / 2 >= screenWidth / 2) {
                    animateToX(layoutParams!!.x, screenWidth - layoutParams!!.width)
                } else {
                    animateToX(layoutParams!!.x, 0)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                val offsetX = rawX - downRawX
                val offsetY = rawY - downRawY
                // Movement within touchSlop of the last point is ignored until a drag has begun.
                // Once dragging, every move is applied.
                if (Math.abs(rawX - downRawX) <= touchSlop && Math.abs(rawY - downRawY) <= touchSlop && !dragging) {
                    return touchConsumed
                }
                if (layoutParams == null || windowManager == null) {
                    downRawX = rawX
                    downRawY = rawY
                    touchConsumed = true
                    dragging = true
                    return touchConsumed
                }
                // downRawX and downRawY are reset after each move, so the offset is only the
                // change since the previous event, not since the press.
                layoutParams!!.x += offsetX
                layoutParams!!.y += offsetY
                //y轴不能越过上下边界
                if (layoutParams!!.y < topMargin) {
                    layoutParams!!.y = topMargin
                } else if (layoutParams!!.y > screenHeight - topMargin - topMargin) {
                    layoutParams!!.y = screenHeight - topMargin - topMargin
                }
                if (floatView != null) {
                    windowManager!!.updateViewLayout(floatView, layoutParams)
                }
                downRawX = rawX
                downRawY = rawY
                touchConsumed = true
                dragging = true
            }
        }
        return touchConsumed
    }

    /**
     * Slides the overlay horizontally over 200ms, changing only x. Each frame checks that the
     * window objects still exist, so it skips updates after they are gone.
     */
    private fun animateToX(fromX: Int, toX: Int) {
        val anim = ValueAnimator.ofInt(fromX, toX)
        anim.duration = 200
        anim.addUpdateListener { valueAnimator ->
            if (layoutParams != null && windowManager != null && floatView != null) {
                layoutParams!!.x = valueAnimator.animatedValue as Int
                windowManager!!.updateViewLayout(floatView, layoutParams)
            }
        }
        anim.start()
    }

}
