/*
 * Fetches the chain key list for a given user and the unread message count for the current user,
 * passing each result to IChainKeyManagerView. Neither request shows a loading dialog, and the two
 * do not depend on each other, so they can be issued in any order.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ChainKeyBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.ChainKeyManagerApi
import com.ralsaren.cn.ui.chainkey.view.IChainKeyManagerView
import com.ralsaren.cn.utils.AppUtils

class ChainKeyManagerPresenter : BasePresenter2<ChainKeyManagerApi, IChainKeyManagerView>() {

    fun loadChainKeyList(userId: String) {
        val map = mapOf("userId" to userId)
        addSubscription(api.getChainKeyList(map),
            object : ResponseSubscriber<BaseResponse<List<ChainKeyBean>?>>() {
                override fun onSuccess(response: BaseResponse<List<ChainKeyBean>?>) {
                    // The list type is nullable and data is forwarded unchecked, so the view must
                    // accept a null list.
                    iBaseView.getChainKeyListSuc(response.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    fun loadUnreadMsgNum() {
        // Unlike loadChainKeyList, the user id here comes from AppUtils.getUserId() instead of a
        // caller argument.
        val map = mapOf("userId" to AppUtils.getUserId())
        addSubscription(api.getUnreadMsgNum(map),
            object : ResponseSubscriber<BaseResponse<Int>>() {
                override fun onSuccess(response: BaseResponse<Int>) {
                    iBaseView.getUnreadMsgSuc(response.data)
                }

                override fun onFailure(msg: String, code: Int) {
                }
            })
    }
}
