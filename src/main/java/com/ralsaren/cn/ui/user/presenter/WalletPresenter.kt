/*
 * Runs three independent requests for the signed-in user. Wallet info and the phone and
 * payment-password check show the loading dialog and send errors to showErrorInfo. The
 * first-recharge lookup runs without the dialog, and it reports a failure as a null result, so the
 * view treats "no gift bag" and an error the same way.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.PersonalServiceAPI
import com.ralsaren.cn.ui.user.view.IWalletView
import com.ralsaren.cn.utils.AppUtils

/**
 * 钱包：余额、是否绑定手机和设置支付密码、首充礼包
 */
class WalletPresenter : BasePresenter2<PersonalServiceAPI, IWalletView>() {

    fun loadWalletInfo() {
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.getUserWalletInfo(AppUtils.instance.getUserId()), object : ResponseSubscriber<BaseResponse<WalletInfoBean>>() {
            override fun onSuccess(response: BaseResponse<WalletInfoBean>) {
                iBaseView.hideLoadDialog()
                // response.data is passed on as it is and may be null.
                iBaseView.getWalletSuc(response.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    fun checkPhoneAndPwd() {
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.checkPhoneAndPwd(AppUtils.instance.getUserId()), object : ResponseSubscriber<BaseResponse<CheckPhoneAndPwdBean>>() {
            override fun onSuccess(response: BaseResponse<CheckPhoneAndPwdBean>) {
                iBaseView.hideLoadDialog()
                // response.data is passed on as it is and may be null.
                iBaseView.getCheckPhoneAndPwdSuc(response.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * It neither shows nor hides the loading dialog, so it can run alongside the other two
     * requests without closing their dialog early.
     */
    fun loadFirstRecharge() {
        subscribe(serviceApi.showFirstRecharge(mapOf("userId" to AppUtils.instance.getUserId())), object : ResponseSubscriber<BaseResponse<GiftBagInfoBean>>() {
            override fun onSuccess(response: BaseResponse<GiftBagInfoBean>) {
                iBaseView.getFirstRechargeSuc(response.data)
            }

            override fun onFailure(msg: String, code: Int) {
                // The error message and code are dropped; the view only sees null.
                iBaseView.getFirstRechargeSuc(null)
            }
        })
    }
}
