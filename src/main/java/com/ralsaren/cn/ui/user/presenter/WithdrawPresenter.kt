/*
 * Loads withdrawal data and the user's bound bank cards, and runs the check that comes before a
 * withdrawal. fetchWithdrawInfo and submitWithdraw show and hide the loading dialog.
 * loadBankCardList runs without it. submitWithdraw only checks the phone and payment password and
 * passes the result to getCheckPhoneAndPwdSuc; a failed check goes to withDrawFailure instead of
 * showErrorInfo.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WithdrawModel
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.WithDrawAPI
import com.ralsaren.cn.ui.user.view.IWithDrawView
import com.ralsaren.cn.utils.AppUtils

/**
 * 提现
 */
class WithdrawPresenter : BasePresenter2<WithDrawAPI, IWithDrawView>() {

    /**
     * 提现信息
     */
    fun fetchWithdrawInfo() {
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.getWithdrawInfo(AppUtils.instance.getUserId()), object : ResponseSubscriber<BaseResponse<WithdrawModel>>() {
            override fun onSuccess(response: BaseResponse<WithdrawModel>) {
                iBaseView.hideLoadDialog()
                // A missing body becomes an empty WithdrawModel, so the view never receives null.
                iBaseView.getWithDrawDataSuccess(response.data ?: WithdrawModel())
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 已绑定的银行卡
     */
    fun loadBankCardList() {
        subscribe(serviceApi.getBankCradList(mapOf("userId" to AppUtils.instance.getUserId())),
            object : ResponseSubscriber<BaseResponse<List<BankModel>>>() {
                override fun onSuccess(response: BaseResponse<List<BankModel>>) {
                    // The view always gets a mutable list, which is empty when the answer carries
                    // no cards.
                    iBaseView.getBankCardListSuccess(response.data?.toMutableList() ?: mutableListOf())
                }

                override fun onFailure(msg: String, code: Int) {
                    // No dialog was shown for this request, so there is nothing to hide.
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    /**
     * 提交提现：先检查是否绑定手机和设置支付密码，再由界面输入支付密码
     */
    fun submitWithdraw() {
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.checkPhoneAndPwd(AppUtils.instance.getUserId()), object : ResponseSubscriber<BaseResponse<CheckPhoneAndPwdBean>>() {
            override fun onSuccess(response: BaseResponse<CheckPhoneAndPwdBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.getCheckPhoneAndPwdSuc(response.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                // A failed check goes to withDrawFailure so the view can handle it as a withdrawal
                // error rather than a general one.
                iBaseView.withDrawFailure(msg, code)
            }
        })
    }
}
