/*
 * Drives the bank-card screen by building string maps from view input, sending them through
 * serviceApi with subscribeWithCallbacks, and routing each outcome back to INewBinkBankCardView.
 * Each method owns one request: a card lookup by number, adding a card, or loading the real-name
 * record. When the caller passes no user id, the current one from AppUtils is used.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.BankCardInfo
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.NewBinkBankCardAPI
import com.ralsaren.cn.ui.user.view.INewBinkBankCardView
import com.ralsaren.cn.utils.AppUtils

class BankCardPresenter2 : BasePresenter2<NewBinkBankCardAPI, INewBinkBankCardView>() {

    fun queryBankCardInfo(cardNo: String) {
        iBaseView?.showMsgLoading(R.string.bank_card_verification)

        // The three fixed entries go with every lookup, so only cardNo changes between calls.
        val map = mapOf(
            "_input_charse" to "utf-8",
            "cardBinCheck" to "true",
            "cardNo" to cardNo
        )

        // On success the parsed BankCardInfo goes straight to the view. On failure the message and
        // code are dropped, and getCardInfoFailure is called with no arguments.
        subscribeWithCallbacks(
            this,
            serviceApi.getBankCardInfo(map),
            { cardInfo: BankCardInfo ->
                iBaseView.getCardInfoSuccess(cardInfo)
            },
            { msg: String, code: Int ->
                iBaseView.getCardInfoFailure()
            }
        )
    }

    /**
     * The userId default is evaluated on each call, so a change of logged-in user is picked up
     * without recreating the presenter.
     */
    fun addBankCard2(
        bankName: String,
        bankNumber: String,
        cardNumber: String,
        bankAdderss: String,
        userId: String = AppUtils.instance.getUserId()
    ) {
        val map = mapOf(
            "bankName" to bankName,
            "bankNumber" to bankNumber,
            "cardNumber" to cardNumber,
            "bankAdderss" to bankAdderss,
            "userId" to userId
        )

        subscribeWithCallbacks(
            this,
            serviceApi.addBankCard(map),
            { response: BaseResponse<Any> ->
                iBaseView.hideLoadDialog()
                iBaseView.addBankCradSuccess()
            },
            { msg: String, code: Int ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        )
    }

    fun loadRealNameCard(userId: String = AppUtils.instance.getUserId()) {
        iBaseView?.showLoadingDialog()

        subscribeWithCallbacks(
            this,
            serviceApi.getRealNameCard(mapOf("userId" to userId)),
            { base: BaseResponse<FriendSpaceBean.UserBean> ->
                iBaseView.hideLoadDialog()
                // Only base.data is passed to the view; the rest of the response wrapper stays
                // here.
                iBaseView.getRealNameCardSuccess(base.data)
            },
            { msg: String, code: Int ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        )
    }
}
