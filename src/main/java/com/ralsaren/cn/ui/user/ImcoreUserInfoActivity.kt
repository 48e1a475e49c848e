/*
 * Shows another user's profile header and embeds ImcoreUserSpaceFragment, with type 2 and the
 * user's id, for that user's spaces. Header data comes either from the fragment through
 * onSpaceLoaded or from the presenter through getFriendInfoSuccess, and both paths go through
 * showUser, which caches the image, nickname and remark for the remark editor. Editing a remark
 * goes to SetFriendMarkActivity and returns through onActivityResult with REQUEST_MARK. Deleting
 * asks for confirmation, calls the presenter, and finishes on success. Both a remark change and a
 * deletion set RESULT_OK with the user's id.
 */
package com.ralsaren.cn.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.onClickWithLimit
import com.ralsaren.cn.extend.replaceFragment
import com.ralsaren.cn.ui.user.fragment.ImcoreUserSpaceFragment
import com.ralsaren.cn.ui.user.presenter.ImcoreUserPresenter
import com.ralsaren.cn.ui.user.view.IImcoreUserView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import kotlinx.android.synthetic.main.activity_imcore_user_info.*

/**
 * 他人资料：头像、昵称、备注，对方的公开空间；好友可改备注、删除好友
 * intent "id"：对方用户id
 */
class ImcoreUserInfoActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IImcoreUserView,
    ImcoreUserSpaceFragment.SpaceRefreshListener {

    // Read from the "id" extra and may be null, in which case deletion sends an empty string.
    private var friendId: String? = null
    // These fields are filled by showUser and stay null until a header has been shown.
    private var friendImage: String? = null
    private var friendName: String? = null
    private var friendMark: String? = null

    override fun initView() {
        setContentView(R.layout.activity_imcore_user_info)
        friendId = intent.getStringExtra("id")
        val fragment = ImcoreUserSpaceFragment()
        fragment.arguments = Bundle().apply {
            putInt("type", 2)
            putString("id", friendId)
        }
        replaceFragment(R.id.frameUserSpace, fragment)
    }

    override fun initData() {
        titleView.leftIconView.onClickWithLimit {
            finish()
        }
        titleView.leftTitleView.onClickWithLimit {
            finish()
        }
        // Sends the fields cached by showUser, which are null if no header has been shown yet.
        setMarkView.onClickWithLimit {
            val intent = Intent(this, SetFriendMarkActivity::class.java)
            intent.putExtra("id", friendId)
            intent.putExtra("image", friendImage)
            intent.putExtra("name", friendName)
            intent.putExtra("params_remark", friendMark)
            startActivityForResult(intent, REQUEST_MARK)
        }
        deleteFriendBtn.onClickWithLimit {
            CommonDialog().show(this, "", getString(R.string.text_delete_friend_confirm),
                getString(R.string.cancel), getString(R.string.ok),
                object : CommonDialog.OnButtonClickListener {
                    // Uses the logged-in user's id and nickname; the result comes back through
                    // deleteFriendSuccess.
                    override fun onPositiveClick() {
                        (presenter as ImcoreUserPresenter).deleteFriend(AppUtils.getUserId(), friendId ?: "", AppUtils.getNickname())
                    }

                    // Cancel only dismisses the dialog and changes no state.
                    override fun onNegativeClick() {
                    }
                })
        }
    }

    /**
     * The space list has loaded the user's data: show the header.
     */
    override fun onSpaceLoaded(friendSpaceBean: FriendSpaceBean?) {
        friendSpaceBean ?: return
        showUser(friendSpaceBean)
    }

    private fun showUser(friendSpaceBean: FriendSpaceBean) {
        friendImage = friendSpaceBean.user?.imgUrl
        friendName = friendSpaceBean.user?.nickname
        friendMark = friendSpaceBean.friendMark
        ImageLoadUtils.loadBitmap(friendImage, headerIv, R.mipmap.icon_head_pic)
        // isNullOrEmpty is used here, so a remark made only of spaces still replaces the nickname.
        nicknameTv.text = if (friendMark.isNullOrEmpty()) friendName else friendMark
        // Only friends have a remark to set and can be deleted.
        val isFriend = friendSpaceBean.isFriends == 1
        setMarkView.visibility = if (isFriend) View.VISIBLE else View.GONE
        deleteFriendBtn.visibility = if (isFriend) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled edit leave the header unchanged.
        if (requestCode == REQUEST_MARK && resultCode == Activity.RESULT_OK) {
            // The new remark is read from the "name" extra, and an empty one brings the nickname
            // back.
            friendMark = data?.getStringExtra("name")
            nicknameTv.text = if (friendMark.isNullOrEmpty()) friendName else friendMark
            // Sets the result so the opener can update this friend; the activity stays open.
            setResult(Activity.RESULT_OK, Intent().putExtra("id", friendId))
        }
    }

    override fun getFriendInfoSuccess(friendSpaceBean: FriendSpaceBean, isRefresh: Boolean) {
        showUser(friendSpaceBean)
    }

    override fun getFriendInfoError(code: Int, message: String, isRefresh: Boolean) {
        showToast(message)
    }

    // Does nothing; room data from the presenter is ignored on this screen.
    override fun getSMLivingRoomSuc(list: MutableList<LivingRoomNewBean>?, friendPublicKey: String?, actionType: Int, friendId: String?) {
    }

    override fun getSmLivingRoomFailed(msg: String?) {
        showToast(msg)
    }

    override fun deleteFriendSuccess() {
        showToastRes(R.string.text_delete_friend_success)
        // Uses the same result as a remark change, then closes the screen.
        setResult(Activity.RESULT_OK, Intent().putExtra("id", friendId))
        finish()
    }

    override fun createPresenter(): BasePresenter<*> = ImcoreUserPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    companion object {
        /**
         * Used only to match the remark editor's result in onActivityResult.
         */
        private const val REQUEST_MARK = 1001
    }
}
