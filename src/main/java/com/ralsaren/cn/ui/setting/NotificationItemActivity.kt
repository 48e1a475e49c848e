/*
 * Shows one incoming notification as a banner that slides down from the top, stays for a while and
 * slides back up before the activity finishes. handleIntent copies the intent extras into a
 * NotificationItemBean, hands it to notificationView, starts the slide-in and schedules the
 * automatic slide-out. The autoFinish flag links onNewIntent to those delayed callbacks, so a
 * notification that arrives while another is shown is not closed by the older timer. Tapping the
 * banner forwards through ForwardHelper and, when that succeeds, posts update messages and closes.
 */
package com.ralsaren.cn.ui.setting

import com.base.library.main.mvp.view.BaseView
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.message.presenter.NotificationNewPresenter
import com.ralsaren.cn.ui.message.view.INotificationNewView
import com.ralsaren.cn.utils.ForwardHelper
import kotlinx.android.synthetic.main.activity_swipe_notification_layout.*

/**
 * notification detail
 */
class NotificationItemActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), INotificationNewView {
    override fun getFeatureFlag(): Byte = 2

    override fun initView() {
        setContentView(R.layout.activity_swipe_notification_layout)
        val intent = intent
        handleIntent(intent)
        notificationView.onClickNotificationListener = {
            bean ->
            if (ForwardHelper.forward(applicationContext, bean?.forwardType ?: -1, bean?.extendsJson)) {
                // A missing id or appId is sent as an empty string, and all three messages go out
                // before finish.
                postMessage(13122, "id" to (bean?.id ?: ""), "fileId" to (bean?.appId ?: ""))
                postMessage(10124)
                postMessage(10131)
                finish()
            }
        }

        notificationView.onDisappearFinished = {
            finish()
        }
    }

    override fun getNotificationSuc(list: List<NotificationItemBean>?) {
    }

    override fun deleteNotificationSuc(positon: Int) {
    }

    override fun deleteAllNotificationSuc() {
    }

    override fun initData() {
    }

    private fun handleIntent(intent: Intent) {
        // fetch data
        val id = intent.getStringExtra("id")
        val type = intent.getIntExtra("type", -1)
        val userId = intent.getStringExtra("user_id")
        val name = intent.getStringExtra("name")
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        val appId = intent.getStringExtra("fileId")
        val extendsJsonStr = intent.getStringExtra("data")
        val notificationItemBean = NotificationItemBean()
        notificationItemBean.id = id
        notificationItemBean.forwardType = type
        notificationItemBean.userId = userId
        notificationItemBean.appName = name
        notificationItemBean.appUrl = url
        notificationItemBean.title = title
        notificationItemBean.content = content
        notificationItemBean.appId = appId
        notificationItemBean.extendsJson = extendsJsonStr
        notificationView.setContent(notificationItemBean)
        showSlideInAnimation()
        // Slide-in starts at 50 ms and lasts 200 ms, so the banner is fully shown for about 2000
        // ms before this runs at 2250 ms.
        notificationView.postDelayed({
            // If a newer intent cleared autoFinish, this older callback skips the hide and sets
            // the flag back to true, so the newer intent's own timer can hide the banner later.
            if (!notificationView.isDisappearing() && !isFinishing && autoFinish) {
                hideSlideOutAnimation()
            } else {
                autoFinish = true
            }
        }, 2250)
    }


    private fun showSlideInAnimation() {
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f).apply {
            duration = 200
        }

        // Visibility is set in the same posted block, so the banner appears only when the slide
        // from -1 parent height to 0 begins.
        notificationView.postDelayed({
            notificationView.startAnimation(animation)
            notificationView.visibility = View.VISIBLE
        }, 50)
    }


    private fun hideSlideOutAnimation() {
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f).apply {
            duration = 200
        }

        notificationView.startAnimation(animation)

        // The 200 ms delay equals the animation length, so the view is hidden only after it has
        // left the screen; finish is skipped when a newer intent has cleared autoFinish in the
        // meantime.
        notificationView.postDelayed({
            notificationView.visibility = View.GONE
            if (autoFinish) {
                finish()
            }
        }, 200)
    }

    protected fun initWindow(): NotificationNewPresenter = NotificationNewPresenter()

    override fun createPresenter(): BasePresenter<*> = initWindow()

    override fun createViewInterface(): IBaseView? = this

    // when receive a new notification to update
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            // Hiding the current banner lets the new one slide in from above, and clearing
            // autoFinish stops the previous intent's pending timer from dismissing it.
            notificationView.visibility = View.GONE
            autoFinish = false
            handleIntent(intent)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {

    }

    override fun showLoadingDialog() {

    }

    override fun hideLoadDialog() {

    }

    private var autoFinish = true

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is requested on every API level except 26 (O), and before super.onCreate so it
        // applies from the start.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

}
