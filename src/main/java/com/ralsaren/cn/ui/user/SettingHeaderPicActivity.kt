/*
 * Lets the user replace their avatar in three chained steps that pass through PersonalPresenter.
 * Tapping the change text asks for storage permission, and once it is granted the image picker
 * opens. The single picked file is uploaded, and the address the server returns is then sent as
 * the new avatar. When that update succeeds, the address is stored under "headpic", the avatar is
 * redrawn and message 112233 is posted. The field headerUrl carries the address between these
 * steps.
 */
package com.ralsaren.cn.ui.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.donkingliang.imageselector.utils.ImageSelector
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.extend.onClickWithLimit
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.home.view.IPersonalView
import com.ralsaren.cn.ui.user.presenter.PersonalPresenter
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import kotlinx.android.synthetic.main.activity_setting_header_pic.*

/**
 * 设置头像：显示当前头像，选择并裁剪图片后上传，再更新用户头像
 */
class SettingHeaderPicActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(), IPersonalView {

    // Starts as the "url" extra and is overwritten by the uploaded address before uploadHeaderPic
    // runs, so uploadHeaderPicSuccess stores and shows the new avatar rather than the old one.
    private var headerUrl: String? = null

    override fun initView() {
        setContentView(R.layout.activity_setting_header_pic)
        headerUrl = intent.getStringExtra("url")
        ImageLoadUtils.loadBitmap(headerUrl, headerIv, R.mipmap.icon_head_pic)
    }

    override fun initData() {
        titleView.leftIconView.onClickWithLimit {
            finish()
        }
        titleView.leftTitleView.onClickWithLimit {
            finish()
        }
        changeHeaderTv.onClickWithLimit {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Storage granted: pick one image and crop it.
     */
    override fun initWindow() {
        // Request code 17 here must match the check in onActivityResult, or the picked image is
        // never uploaded.
        ImageSelector.builder()
            .useCamera(false)
            .setType("image")
            .setSingle(true)
            .setCrop(true)
            .setViewImage(true)
            .start(this, 17)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result for any other request code, leaves the avatar unchanged.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            val selectList = data?.getStringArrayListExtra("select_result")
            // The upload only happens when exactly one path comes back; a missing list, an empty
            // list or a list of two paths is ignored without a message.
            if (selectList != null && selectList.size == 1) {
                (presenter as PersonalPresenter).uploadImage(selectList[0])
            }
        }
    }

    /**
     * The picked image is uploaded; its address becomes the new avatar.
     */
    override fun goodsImageUploadSuccess(imagePath: String) {
        headerUrl = imagePath
        (presenter as PersonalPresenter).uploadHeaderPic(imagePath)
    }

    override fun uploadHeaderPicSuccess() {
        // A null address is stored as an empty string, never as null.
        AppUtils.put("headpic", headerUrl ?: "")
        ImageLoadUtils.loadBitmap(headerUrl, headerIv, R.mipmap.icon_head_pic)
        // MineActivity reloads the avatar from the stored config on this message.
        postMessage(112233)
        showToastRes(R.string.text_header_update_success)
    }

    // This screen only reacts to the image upload and the avatar update, so the user-info and
    // friend-info callbacks are left empty.
    override fun getUserInfoSuccess(userResponse: UserResponse) {
    }

    override fun getFriendInfoSuccess(friendSpaceBean: FriendSpaceBean, isRefresh: Boolean) {
    }

    override fun getFriendInfoError(code: Int, message: String, isRefresh: Boolean) {
    }

    // The `presenter as PersonalPresenter` casts in onActivityResult and goodsImageUploadSuccess
    // depend on this factory returning a PersonalPresenter.
    override fun createPresenter(): BasePresenter<*> = PersonalPresenter()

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
}
