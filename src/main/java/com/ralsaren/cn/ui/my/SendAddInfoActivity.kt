/*
 * Runs a screen where the user writes and sends a friend request to the user whose id arrives in
 * the "id" intent extra. initView loads the layout, reads the id, prefills the message and fades
 * the panel in. initData wires the send button to SendAddPresenter, and its success callback
 * sendAddInfoSuccess returns the id as the activity result. Success, back press and tapping the
 * container all go through hideSendInfoLayer, which fades the views out and finishes after 300 ms.
 * The two fade animations must therefore be created in initView before any of these paths can run.
 */
package com.ralsaren.cn.ui.my

import com.base.library.main.mvp.view.BaseView
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import com.base.library.main.mvp.presenter.BasePresenter
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.showSoftInput2
import com.ralsaren.cn.ui.my.friendcheck.SendAddPresenter
import com.ralsaren.cn.ui.my.view.ISendAddView
import com.ralsaren.cn.utils.AppHelper
import kotlinx.android.synthetic.main.activity_send_add_info.*

class SendAddInfoActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ISendAddView {

    override fun getFeatureFlag(): Byte = 2
    // The presenter is always a SendAddPresenter, built by initWindow, which the cast in the send
    // click depends on.
    override fun createPresenter(): BasePresenter<*> = initWindow()
    private lateinit var toUid: String
    private lateinit var hideAlphaAnimation: AlphaAnimation
    private lateinit var showAlphaAnimation: AlphaAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        // The portrait lock is applied only below Android O, and it is set before super.onCreate
        // runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun sendAddInfoSuccess() {
        showToastRes(R.string.send_add_info_success)
        setResultWithParams("id" to toUid)
        hideSendInfoLayer(hideAlphaAnimation)
    }


    override fun initView() {
        setContentView(R.layout.activity_send_add_info)
        // toUid must be set here because both the send click and sendAddInfoSuccess read it.
        toUid = intent.getStringExtra("id")

        showAlphaAnimation = AlphaAnimation(0.0f, 1.0f)
        hideAlphaAnimation = AlphaAnimation(1.0f, 0.0f)
        hideAlphaAnimation.duration = 300
        showAlphaAnimation.duration = 300
        showSendInfoLayer(showAlphaAnimation)
        val requestText = getString(R.string.text_add_friend_prompt, AppHelper.getNickname())
        edtRequestMsg.setText(requestText)
        // Guards setSelection, which throws when the index is past the current text length, for
        // example if the field keeps less than the full prefilled text.
        if (requestText.length <= (edtRequestMsg.text?.length ?: 0)) {
            edtRequestMsg.setSelection(requestText.length)
        }
        edtRequestMsg.requestFocus()
        // Both actions are posted so they run after layout: the keyboard is requested at 100 ms
        // and the scroll binding follows at 150 ms.
        edtRequestMsg.postDelayed({
            edtRequestMsg.showSoftInput2()
        }, 100)
        mHandler.postDelayed({
            AppHelper.bindKeyboardScroll(conSendContainer, btnSendRequest)
        }, 150)
    }


    // Back does not call super; the activity closes through the delayed finish in
    // hideSendInfoLayer instead.
    override fun onBackPressed() {
        hideSendInfoLayer(hideAlphaAnimation)
    }


    fun initWindow() = SendAddPresenter()

    override fun createViewInterface() = this

    override fun initData() {
        btnSendRequest.setOnClickListener {
            val text = edtRequestMsg.text
            // Null, empty or whitespace-only text shows a toast and sends nothing.
            if (text.isNullOrBlank()) {
                showToast(getString(R.string.text_request_content_not_empty))
            } else {
                (presenter as SendAddPresenter).sendFriendRequest(AppHelper.getUserId(), toUid, text.toString())
            }
        }
        conSendContainer.setOnClickListener {
            hideSendInfoLayer(hideAlphaAnimation)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun showSendInfoLayer(showAlpha: AlphaAnimation) {
        SendInfoConstraint.postDelayed({
            SendInfoConstraint.startAnimation(showAlpha)
            SendInfoConstraint.visibility = View.VISIBLE
            fadeInView(conSendContainer)
        }, 50)
    }

    /** Hides the layer and closes the screen once the fade-out is done. */
    private fun hideSendInfoLayer(hideAlpha: AlphaAnimation) {
        SendInfoConstraint.startAnimation(hideAlpha)
        SendInfoConstraint.visibility = View.GONE
        fadeOutView(conSendContainer)
        // The 300 ms delay equals the fade-out durations, so the screen closes when those
        // animations end.
        SendInfoConstraint.postDelayed({
            finish()
        }, 300)
    }

    private fun fadeInView(view: View) {
        // A view that is already visible is left alone, so repeated calls do not restart the fade.
        if (view.visibility == View.VISIBLE) return
        view.visibility = View.VISIBLE
        val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeInAnimation.duration = 300
        view.startAnimation(fadeInAnimation)
    }

    private fun fadeOutView(view: View) {
        if (view.visibility != View.VISIBLE) return
        // For the container, disabling it keeps taps during the fade from starting another hide.
        view.isEnabled = false
        val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)
        fadeOutAnimation.duration = 300
        view.startAnimation(fadeOutAnimation)
        view.visibility = View.GONE
    }

}
