/*
 * Shows a compose screen for a private message to one friend, whose id and display name come from
 * the launching intent, with the name shown as the left title. Tapping the right title hands a
 * non-blank message to ChatSendPresenter, which reports back through IChatEditView. A reported
 * success shows a toast and closes the screen, and errors appear only as a toast.
 */
package com.ralsaren.cn.ui.chat

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.chat.presenter.ChatSendPresenter
import com.ralsaren.cn.ui.chat.view.IChatEditView
import kotlinx.android.synthetic.main.activity_private_chat.*

/**
 * 私聊界面
 */
class PrivateChatActivity : AppBaseActivity<BaseView, BasePresenter<out IBaseView>>(), IChatEditView {
    private var friendId: String? = null
    private var userName: String? = null

    override fun createViewInterface(): IBaseView = this

    override fun createPresenter(): ChatSendPresenter = ChatSendPresenter()

    override fun initView() {
        setContentView(R.layout.activity_private_chat)
        // Either extra may be absent, and a null friendId is still passed to the presenter on
        // send.
        friendId = intent?.getStringExtra("params_friend_id")
        userName = intent?.getStringExtra("name")
        titleView.leftTitleView.text = userName
    }

    override fun initData() {
        titleView.rightTitleView.setOnClickListener {
            val msg = edtChatMessage.text?.toString()
            // Blank or whitespace-only text is ignored, so nothing is sent and no loading dialog
            // appears.
            if (!msg.isNullOrBlank()) (presenter as ChatSendPresenter?)?.sendChatMessage(friendId, msg)
        }
        titleView.leftTitleView.setOnClickListener { finish() }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
    }

    // Closes right after the toast, so a successful send always ends this screen.
    override fun sendChatSuccess() {
        showToast(getString(R.string.text_send_success))
        finish()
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


}
