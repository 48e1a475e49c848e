/*
 * Loads the users who can be un-silenced in a space and sends batch silence and un-silence
 * requests. Each method builds a parameter map, calls the matching LiftBanApi endpoint and hands
 * the request to subscribeWithCallbacks. Each method shows a loading dialog before the request. On
 * success the view gets the result before the dialog is hidden. On error the dialog is hidden
 * first and the message and code are then shown.
 */
package com.ralsaren.cn.ui.chat.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.LiftBanSubmitBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.chat.api.LiftBanApi
import com.ralsaren.cn.ui.chat.view.ILiftBanView
import com.ralsaren.cn.utils.AppUtils

class LiftBanPresenter : BasePresenter2<LiftBanApi, ILiftBanView>() {

    /**
     * Default page size for loadWillUnSilentUsers when the caller passes none.
     */
    private val pageSize = 20

    /**
     * Every numeric argument is sent as a string, so the defaults isPage 0, pageNo 0 and pageSize
     * 20 become "0", "0" and "20".
     */
    fun loadWillUnSilentUsers(spaceId: String, userId: String, isPage: Int = 0, pageNo: Int = 0, pageSize: Int = this.pageSize) {
        iBaseView.showLoadingDialog()

        val map = mapOf(
                "spaceId" to spaceId,
                "userId" to userId,
                "isPage" to isPage.toString(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString()
        )

        subscribeWithCallbacks(this, api.willUnSilentUsers(map), onSuccess = {
            iBaseView.getWillUnSilentUsersSuccess(it.data)
            iBaseView.hideLoadDialog()
        }, onError = { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }


    /**
     * The single userId string is sent under the key "userIds", and ownerId falls back to the
     * current user from AppUtils.
     */
    fun batchUnSilent2(spaceId: String, userId: String, ownerId: String = AppUtils.instance.currentUserId()) {
        iBaseView.showLoadingDialog()

        val map = mapOf(
                "spaceId" to spaceId,
                "userIds" to userId,
                "ownerId" to ownerId
        )

        subscribeWithCallbacks(this, api.batchUnSilent(map), onSuccess = {
            iBaseView.batchUnSilentSuccess()
            iBaseView.hideLoadDialog()
        }, onError = { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }


    fun batchSilent2(spaceId: String, ownerId: String, silentUserDtoList: MutableList<LiftBanSubmitBean>) {
        iBaseView.showLoadingDialog()
        // The value type is inferred as Any because silentUserDtoList goes into the map as the
        // list itself, not as a string like the other values.
        val map = mutableMapOf(
                "spaceId" to spaceId,
                "ownerId" to ownerId,
                "silentUserDtoList" to silentUserDtoList
        )

        subscribeWithCallbacks(this, api.batchSilent(map), onSuccess = {
            iBaseView.batchUnSilentSuccess()
            iBaseView.hideLoadDialog()
        }, onError = { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }

}
