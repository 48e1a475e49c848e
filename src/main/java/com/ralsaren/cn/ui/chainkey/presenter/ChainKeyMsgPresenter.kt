/*
 * Loads the current user's chain key messages page by page and deletes single messages, reporting
 * to IChainKeyMsgView. Page loads run without a loading dialog and tell the view whether pageNo
 * was 1. Deletion shows a dialog, hides it in both callbacks, and hands the caller's list position
 * back to the view on success.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ChainKeyMsgBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.ChainKeyMsgApi
import com.ralsaren.cn.ui.chainkey.view.IChainKeyMsgView
import com.ralsaren.cn.utils.AppUtils

class ChainKeyMsgPresenter : BasePresenter2<ChainKeyMsgApi, IChainKeyMsgView>() {

    // 每页加载数量
    val pageSize: Int = 30

    /**
     * Every request sends isPage "1", the fixed pageSize and the page number, all as strings, e.g.
     * loadMsgPage(3) sends pageSize "30" and pageNo "3".
     */
    fun loadMsgPage(pageNo: Int) {
        // 锁链信息列表
        val map = mapOf(
            "userId" to AppUtils.getUserId(),
            "isPage" to "1",
            "pageSize" to pageSize.toString(),
            "pageNo" to pageNo.toString()
        )
        addSubscription(api.getChainKeyMsgList(map),
            object : ResponseSubscriber<BaseResponse<List<ChainKeyMsgBean>?>>() {
                override fun onSuccess(response: BaseResponse<List<ChainKeyMsgBean>?>) {
                    // pageNo == 1 lets the view tell a first page from a later one: loadMsgPage(1)
                    // passes true, loadMsgPage(2) passes false.
                    iBaseView?.getChainKeyMsgSuc(response.data, pageNo == 1)
                }

                override fun onFailure(msg: String, code: Int) {
                    // Only the first-page flag reaches the view on failure; the server message and
                    // code are not forwarded.
                    iBaseView?.getChainKeyMsgFailed(pageNo == 1)
                }
            })
    }

    fun deleteMessage(msgId: String, position: Int) {
        iBaseView?.showLoadingDialog()
        val map = mapOf("msgId" to msgId)
        addSubscription(api.deleteMsg(map),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView?.hideLoadDialog()
                    iBaseView?.deleteMsgSuc(position)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView?.hideLoadDialog()
                    iBaseView?.showErrorInfo(msg, code)
                }
            })
    }
}
