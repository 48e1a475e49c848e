/*
 * Edits a friend's remark name and saves it through FriendMarkPresenter. initView reads the
 * friend's id, image, name and current remark from intent extras. It prefills and focuses the
 * field, then asks for the soft keyboard 100 ms later. The right title button sends the text to
 * updateFriendMark2. The success callback updateFriendMarkSuc stores a FriendInfo row through
 * FriendInfoBiz and returns the id and new mark with RESULT_OK. The left title text and the left
 * icon simply finish.
 */
package com.ralsaren.cn.ui.user

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.widget.Checkable

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.extend.showSoftInput2
import com.ralsaren.cn.ui.user.presenter.FriendMarkPresenter
import com.ralsaren.cn.ui.user.view.ISetFriendMarkView
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import kotlinx.android.synthetic.main.activity_set_friend_mark.*

class SetFriendMarkActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ISetFriendMarkView {
    private var friendId: String? = null
    private var friendImage: String? = null

    // The right-button handler casts presenter to FriendMarkPresenter, which holds because
    // initWindow always returns a new one.
    override fun createPresenter(): BasePresenter<*> {
        return initWindow();
    }

    override fun initView() {
        setContentView(R.layout.activity_set_friend_mark)
        friendId = intent.getStringExtra("id")
        friendImage = intent.getStringExtra("image")
        friendName = intent.getStringExtra("name")
        remark = intent.getStringExtra("params_remark")
        edtMarkName.setUnfreeze(true)
        edtMarkName.getEtValue().setText(remark)
        // The 20-character cap applies to later edits only, so a longer remark set just above
        // stays whole.
        edtMarkName.getEtValue().filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(20)
        )
        edtMarkName.getEtValue().isFocusable = true
        edtMarkName.getEtValue().isFocusableInTouchMode = true
        edtMarkName.getEtValue().requestFocus()
        edtMarkName.getEtValue().postDelayed(Runnable {
        edtMarkName.getEtValue().showSoftInput2()
    }, 100)
    setTitleClickListeners()
}

protected fun initWindow(): FriendMarkPresenter {
    return FriendMarkPresenter()
}

override fun createViewInterface(): IBaseView {
    return this
}

/**
 * title view click listeners
 */
private fun setTitleClickListeners() {
    // 450ms 内的重复点击不响应
    val leftTitleView = titleView.leftTitleView
    leftTitleView.setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - leftTitleView.getLastClickTime() > 450L || leftTitleView is Checkable) {
            leftTitleView.setLastClickTime(currentTimeMillis)
            finish()
        }
    }
    val leftIconView = titleView.leftIconView
    leftIconView.setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - leftIconView.getLastClickTime() > 450L || leftIconView is Checkable) {
            leftIconView.setLastClickTime(currentTimeMillis)
            finish()
        }
    }
    val rightTitleView = titleView.rightTitleView
    rightTitleView.setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - rightTitleView.getLastClickTime() > 450L || rightTitleView is Checkable) {
            rightTitleView.setLastClickTime(currentTimeMillis)
            //修改备注名
            (presenter as FriendMarkPresenter).updateFriendMark2(friendId ?: "", edtMarkName.getText() ?: "")
        }
    }
}

override fun initData() {

}

private var friendName: String? = null

private var remark: String? = null

// Only the message is shown; code is ignored.
override fun showErrorInfo(msg: String?, code: Int) {
    showToast(msg)
}

override fun showLoadingDialog() {
    showLoading3()
}

override fun hideLoadDialog() {
    hideLoading()
}

override fun updateFriendMarkSuc(friendMark: String) {
    // The row combines the intent's id, image and nickname with the new mark, and insertOrReplace
    // overwrites any stored row for the same key.
    val friendInfo = FriendInfo().apply {
        id = friendId
        imgUrl = friendImage
        setFriendMark(friendMark)
        nickname = friendName
    }
    FriendInfoBiz.getInstance().insertOrReplace(friendInfo)
    val resultIntent = Intent()
    resultIntent.putExtra("id", friendId)
    // The "name" extra carries the new remark, not the friend's nickname.
    resultIntent.putExtra("name", friendMark)
    setResult(Activity.RESULT_OK, resultIntent)
    finish()
}
}
