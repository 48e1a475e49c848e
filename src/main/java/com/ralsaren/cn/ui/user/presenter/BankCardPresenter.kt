/*
 * Drives the bank card screen: it fetches the user's cards, sets one as the default and deletes
 * one. Each call goes through subscribeWithCallbacks with this presenter as the owner. Every call
 * shows a loading dialog first. Both the success and error branches hide the dialog before they
 * report to the view.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.BankCardListAPI
import com.ralsaren.cn.ui.user.view.IBankCardListView
import com.ralsaren.cn.utils.AppHelper

class BankCardPresenter : BasePresenter2<BankCardListAPI, IBankCardListView>() {

    /**
     * When userId is left out, AppHelper.getUserId() is called on each call. A null data field
     * reaches the view as an empty mutable list, not as null.
     */
    fun loadBankCards(userId: String = AppHelper.getUserId()) {
        iBaseView?.showLoadingDialog()
         subscribeWithCallbacks(this, api.getBankCradList(mapOf("userId" to userId)), onSuccess = { response: BaseResponse<List<BankModel>> ->
             iBaseView?.hideLoadDialog()
             iBaseView?.getBankCardListSuccess(response.data?.toMutableList() ?: mutableListOf())
         }, onError = { msg: String, code: Int ->
             iBaseView?.hideLoadDialog()
             iBaseView?.showErrorInfo(msg, code)
         }
        )
    }

    /**
     * The response body is ignored. On success the view gets back the same bankCardId that was
     * sent to be made default.
     */
    fun setDefaultBank2(bankCardId: String, userId: String = AppHelper.getUserId()) {
        iBaseView?.showMsgLoading(R.string.data_submit)
        subscribeWithCallbacks(
            this,
            api.setDefaultBank(mapOf("bankCardId" to bankCardId, "userId" to userId)),
            { response: BaseResponse<Any> ->
                iBaseView?.hideLoadDialog()
                iBaseView?.setDefaultBankSuccess(bankCardId)
            },
            { msg: String, code: Int ->
                iBaseView?.hideLoadDialog()
                iBaseView?.showErrorInfo(msg, code)
            }
        )
    }


    /**
     * position is never sent to the server. It is only handed back to the view, together with the
     * card id, after a successful delete.
     */
    fun deleteBank2(bankCardId: String, position: Int) {
        iBaseView?.showMsgLoading(R.string.deleting)
        subscribeWithCallbacks(
            this,
            api.deleteBank(mapOf("bankCardId" to bankCardId)),
            { response: BaseResponse<Any> ->
                iBaseView?.hideLoadDialog()
                iBaseView?.deleteBankSuccess(position, bankCardId)
            },
            { msg: String, code: Int ->
                iBaseView?.hideLoadDialog()
                iBaseView?.showErrorInfo(msg, code)
            }
        )
    }
}
