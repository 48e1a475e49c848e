/*
 * Loads and updates the current user's profile data for IPersonalView: user info, a paged friend
 * space, the avatar URL and raw image uploads. Network calls go through subscribe with a
 * ResponseSubscriber. uploadImage instead goes through FileUploadManager and returns its Deferred
 * to the caller. Every method shows the loading dialog first and hides it in both outcome
 * callbacks.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.view.IPersonalView
import com.ralsaren.cn.ui.user.api.PersonalServiceAPI
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileUploadManager
import kotlinx.coroutines.Deferred
import java.io.File

/**
 * 个人
 */
class PersonalPresenter : BasePresenter2<PersonalServiceAPI, IPersonalView>() {

    companion object

    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.getUserInfo(AppUtils.instance.getUserId()),
                object : ResponseSubscriber<BaseResponse<UserResponse>>() {

                    override fun onSuccess(listBaseResponse: BaseResponse<UserResponse>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.getUserInfoSuccess(listBaseResponse.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }

    /**
     * 加载好友信息
     */
    fun loadFriendInfo(friendId: String?, pageNo: Int) {
        iBaseView.showLoadingDialog()
        // Page size is fixed at 10 and isPage is set to 1. A null friendId is sent as an empty
        // otherUsersId.
        val map = mutableMapOf<String, String>().apply {
            put("userId", AppUtils.instance.getUserId())
            put("pageNo", pageNo.toString())
            put("otherUsersId", friendId ?: "")
            put("isPage", 1.toString())
            put("pageSize", 10.toString())
        }
        subscribe(serviceApi.getFriendInfo(map), object : ResponseSubscriber<BaseResponse<FriendSpaceBean>>() {
            override fun onSuccess(friendSpaceBean: BaseResponse<FriendSpaceBean>) {
                iBaseView.hideLoadDialog()
                // pageNo == 1 tells the view whether this is the first page, on both success and
                // failure. For example, pageNo 1 gives true, while pageNo 2 and later give false.
                iBaseView.getFriendInfoSuccess(friendSpaceBean.data, pageNo == 1)
            }

            override fun onFailure(msg: String, i: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.getFriendInfoError(i, msg, pageNo == 1)
            }
        })
    }

    /**
     * 上传头像
     */
    fun uploadHeaderPic(imageUrl: String) {
        // Only the URL string is sent, together with the current user id; no file data goes
        // through this call.
        val map = mapOf("userId" to AppUtils.instance.getUserId(),
                "imgUrl" to imageUrl)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.updateHeaderPic(map), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(listBaseResponse: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.uploadHeaderPicSuccess()
            }

            override fun onFailure(msg: String, i: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, i)
            }
        })
    }

    /**
     * 上传图片，成功后返回图片地址
     */
    fun uploadImage(path: String): Deferred<Any>? {
        iBaseView.showLoadingDialog()
        // The success callback receives the server's image path. The failure callback receives
        // only a code, so the message shown comes from a string resource.
        return FileUploadManager.instance.uploadAsync(File(path),
            { imagePath: String ->
                iBaseView.hideLoadDialog()
                iBaseView.goodsImageUploadSuccess(imagePath)
            },
            { code: Int ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(context.getString(R.string.space_img_upload_failure), code)
            })
    }
}
