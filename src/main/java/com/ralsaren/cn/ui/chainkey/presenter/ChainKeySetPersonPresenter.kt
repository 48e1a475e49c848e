/*
 * Creates a chain key from its label, password, confirmation value, remark, minimum agreement
 * count and chosen friends, then tells IChainKeySetPersonView whether it succeeded. The loading
 * dialog shown before the request is hidden in both callbacks, before addChainKeySuc or the error
 * is passed on.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.ChainKeySetPersonApi
import com.ralsaren.cn.ui.chainkey.view.IChainKeySetPersonView
import com.ralsaren.cn.utils.AppUtils

class ChainKeySetPersonPresenter : BasePresenter2<ChainKeySetPersonApi, IChainKeySetPersonView>() {

    fun addChainKey2(userId: String, labelContent: String, password: String, remark: String?,
                     checkPasswrod: String, minAgreetNum: String, friends: ArrayList<FriendModel>?) {
        // A null remark becomes an empty string. AppUtils.joinFriendIds folds the friend list into
        // a single friendIds value, and the list, which may be null, is passed to it unchecked.
        val map = mapOf(
            "userId" to userId,
            "labelContent" to labelContent,
            "password" to password,
            "remark" to (remark ?: ""),
            "checkPasswrod" to checkPasswrod,
            "minAgreetNum" to minAgreetNum,
            "friendIds" to AppUtils.joinFriendIds(friends)
        )
        iBaseView.showLoadingDialog()
        addSubscription(api.addChainKey(map),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.addChainKeySuc()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
