/*
 * Handles membership changes from a space's detail screen: the user leaving the space, or a member
 * being removed. Both methods show a submitting message and post spaceId and userId to the api. On
 * success they hide the dialog, send an encrypted SPACE_DELETE_MEMBER broadcast that carries the
 * space id, then inform the view. On error they hide the dialog and show the message and code.
 */
package com.ralsaren.cn.ui.space.presenter

import android.os.Bundle
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.space.api.SpaceDetailMemberApI
import com.ralsaren.cn.ui.space.view.ISpaceDetailMemberView
import com.ralsaren.cn.utils.store.SecretStore

class SpaceDetailMemberPresenter : BasePresenter2<SpaceDetailMemberApI, ISpaceDetailMemberView>() {


    /**
     * 离开空间
     */
    fun quitSpace3(spaceId: String, userId: String, userName: String) {
        iBaseView.showMsgLoading(R.string.data_submit)
        val map = mapOf("spaceId" to spaceId, "userId" to userId)
        // On success the stored key for spaceId is removed before the broadcast is built. The list
        // entry then holds whatever SecretStore.getSpaceKey() returns, and it is left out when
        // that value is null. A null context skips the broadcast, but the view is still told of
        // the success.
        subscribeWithCallbacks(this, api.quitSpace(map),
                onSuccess = {
                    iBaseView.hideLoadDialog()
                    SecretStore.removeSpaceKey(spaceId)
                    //socket通知群删除该成员
                    val bundle = Bundle()
                    bundle.putString("space_id", spaceId)
                    val spaceKey = SecretStore.getSpaceKey()
                    if (spaceKey != null) {
                        bundle.putStringArrayList("list", arrayListOf(spaceKey))
                    }
                    context?.sendEncryptBroadcast(EncryptSocketHelper.EncryptBroadEnum.SPACE_DELETE_MEMBER, bundle)
                    iBaseView.quitSpaceSuccess(userId, userName)
                },
                onError = { msg, code ->
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
        )

    }

    /**
     *  删除某个成员
     */
    fun deleteMember3(publicKey: String, userId: String, spaceId: String, position: Int, userName: String) {
        iBaseView.showMsgLoading(R.string.data_submit)
        val map = mapOf("spaceId" to spaceId, "userId" to userId)
        // The member's public key goes into the broadcast list only when it is neither blank nor
        // the string "0". Otherwise the broadcast carries only space_id. position and userName are
        // passed back to the view unchanged.
        subscribeWithCallbacks(this, api.deleteMember(map),
                onSuccess = {
                    iBaseView.hideLoadDialog()
                    //socket通知群删除该成员
                    val bundle = Bundle()
                    bundle.putString("space_id", spaceId)
                    if (!publicKey.isBlank() && publicKey != "0") {
                        bundle.putStringArrayList("list", arrayListOf(publicKey))
                    }
                    context?.sendEncryptBroadcast(EncryptSocketHelper.EncryptBroadEnum.SPACE_DELETE_MEMBER, bundle)
                    iBaseView.deleteMemberSuccess(position, userId, userName)
                },
                onError = { msg, code ->
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
        )
    }
}
