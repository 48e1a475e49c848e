/*
 * Loads a space's member list and lets a user leave the space, using explicit ResponseSubscriber
 * objects. Each call shows a loading dialog, and both callbacks hide it before they report to the
 * view.
 */
package com.ralsaren.cn.ui.space.presenter

import android.os.Bundle
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.space.api.SpaceMemberApI
import com.ralsaren.cn.ui.space.view.ISpaceMemberView
import com.ralsaren.cn.utils.store.SecretStore

class SpaceMemberPresenter : BasePresenter2<SpaceMemberApI, ISpaceMemberView>() {
    /**
     * 根据空间ID查询成员列表
     */
    fun loadSpaceMembers(spaceUUID: String) {
        iBaseView.showLoadingDialog()
        val map = mapOf("spaceId" to spaceUUID)
        subscribe(api.getSpaceMember(map), object : ResponseSubscriber<BaseResponse<MutableList<FriendModel>>>() {
            // The member list is forwarded exactly as the server returned it, after the dialog has
            // been hidden.
            override fun onSuccess(response: BaseResponse<MutableList<FriendModel>>?) {
                iBaseView.hideLoadDialog()
                val userList = response!!.data
                iBaseView.getSpaceMembersSuccess(userList)
            }

            override fun onFailure(msg: String?, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 离开空间
     */
    fun quitSpace4(spaceId: String, userId: String) {
        iBaseView.showLoadingDialog()
        val map = mapOf("spaceId" to spaceId, "userId" to userId)
        // Follows the same leave flow as quitSpace3 in SpaceDetailMemberPresenter, with two
        // differences: it shows a plain loading dialog instead of a submitting message, and
        // quitSpaceSuccess takes no arguments.
        subscribe(api.quitSpace(map), object : ResponseSubscriber<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                iBaseView.hideLoadDialog()
                // The stored key for this space is dropped first. The broadcast list then holds
                // SecretStore.getSpaceKey() only when that value is non-null. A null context skips
                // the broadcast, but quitSpaceSuccess is still called.
                SecretStore.removeSpaceKey(spaceId)
                //socket通知群删除该成员
                val bundle = Bundle()
                bundle.putString("space_id", spaceId)
                val spaceKey = SecretStore.getSpaceKey()
                if (spaceKey != null) {
                    bundle.putStringArrayList("list", arrayListOf(spaceKey))
                }
                context?.sendEncryptBroadcast(EncryptSocketHelper.EncryptBroadEnum.SPACE_DELETE_MEMBER, bundle)
                iBaseView.quitSpaceSuccess()
            }

            override fun onFailure(msg: String?, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

}
