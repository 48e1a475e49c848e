/*
 * Plays the GIF in ivMessageRobot once and closes the activity when that single loop completes.
 * The drawable is captured in initView, rewound on every onResume, stopped in onStop and recycled
 * in onDestroy, so coming back to the screen replays the animation from the start.
 */
package com.ralsaren.cn.ui.setting

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_message_anim_dialog_layout.*
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable

class MessageAnimActivityDialog : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private var gifDrawable: GifDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun getFeatureFlag(): Byte = 2


    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initView() {

        setContentView(R.layout.activity_message_anim_dialog_layout)
        ivMessageRobot.apply {
            // This expects the layout's image drawable to be a GifDrawable. A loopCount of 1 makes
            // onAnimationCompleted fire after one pass, which then finishes the activity.
            gifDrawable = ivMessageRobot.drawable as GifDrawable
            gifDrawable?.loopCount = 1
            gifDrawable?.addAnimationListener(object : AnimationListener {
                override fun onAnimationCompleted(loopNumber: Int) {
                    finish()
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // reset() rewinds to the first frame and replays, and it also runs on the first resume
        // after initView.
        gifDrawable?.reset()
    }

    override fun onStop() {
        super.onStop()
        gifDrawable?.apply {
            if (isRunning) {
                stop()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The drawable is stopped before it is released, and the isRecycled check keeps recycle
        // from running on an already recycled drawable.
        gifDrawable?.apply {
            if (isRunning) {
                stop()
            }
            if (!isRecycled) {
                recycle()
            }
        }
    }

    override fun initData() {

    }
}
