/*
 * Backs the flow from picking a plan to paying for it. The methods fetch payment channels for a
 * plan, get an Alipay result for an order id the caller supplies, read the user's
 * phone-and-password state, submit a signed payment with a password and load signing details for
 * an order. Each shows the loading dialog, calls one WareHousePayTypeAPI endpoint, and reports to
 * IWareHousePayTypeView through a per-request success callback or showErrorInfo. The class stores
 * nothing between calls, so the order id returned by one step has to be passed back in by the
 * caller.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.WareHousePaySingBean
import com.ralsaren.cn.bean.WareHousePayTypeBean
import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.WareHousePayTypeAPI
import com.ralsaren.cn.ui.home.view.IWareHousePayTypeView
import com.ralsaren.cn.utils.AppUtils

class PayTypePresenter : BasePresenter2<WareHousePayTypeAPI, IWareHousePayTypeView>() {
    /**
     * 获取支付渠道
     */
    fun loadPayTypes(model: WareHouseUpgradeBean.PayItemConfig) {
        iBaseView?.showLoadingDialog()

        // This builds the order request from the plan model. Every value goes through toString, so
        // a null field is sent as the text "null" instead of being left out.
        val params:MutableMap<String, String> = mutableMapOf()
        params.put("userId", AppUtils.instance.getUserId())
        params.put("price", model.currentPrice.toString())
        params.put("title", model.title.toString())
        params.put("content", model.descript.toString())
        // ytb repeats currentPrice, so within one request it always equals the price entry.
        params.put("ytb", model.currentPrice.toString())
        params.put("renewalType", model.renewalType.toString())
        params.put("memberType", model.warehouseMemberBaseId.toString())
        params.put("targetId", model.id.toString())
        params.put("terminalType", "1")
        params.put("orderType", model.orderType.toString())


        addSubscription(apiService.getPayType(params), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<WareHousePayTypeBean>>(){
            override fun onSuccess(response: BaseResponse<WareHousePayTypeBean>) {
                iBaseView.getPayTypeSuc(response.data)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })
    }

    /**
     * 支付宝支付
     */
    fun payByAlipay(orderId: String) {
        iBaseView?.showLoadingDialog()

        val params:MutableMap<String, String> = mutableMapOf()
        params.put("orderId", orderId)
        params.put("userId", AppUtils.instance.getUserId())
        params.put("terminalType", "1")

        // Only the order id, the user id and a fixed terminalType are sent. The string in
        // response.data goes straight to aliPaySignSuc.
        addSubscription(apiService.aliPaySignPay( params), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<String>>(){
            override fun onSuccess(response: BaseResponse<String>) {
                iBaseView.aliPaySignSuc(response.data)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })
    }

    /**
     * 验证手机号和密码
     */
    fun checkPhoneAndPwd2() {
        iBaseView.showLoadingDialog()

        // Unlike the other methods here, this one uses subscribeWithCallbacks with lambdas. It
        // also hides the dialog before calling the view, so a dialog the view opens in
        // getCheckPhoneAndPwdSuc or showErrorInfo is not closed right afterwards.
        subscribeWithCallbacks(apiService.checkPhoneAndPwd(AppUtils.instance.getUserId()),
            {orderResponse ->
                iBaseView.hideLoadDialog()
                iBaseView.getCheckPhoneAndPwdSuc(orderResponse.data)
            },{ msg, code ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            })
    }

    /**
     * 提交签约支付
     */
    fun submitPay(orderId:String, pwd: String, ytb: String) {
        iBaseView?.showLoadingDialog()
        // The password goes through AppUtils.instance.encodePassword before it is sent, while
        // orderId and ytb are passed as given. appSignPaySuc receives none of the response.
        addSubscription(apiService.appSignPay(orderId, AppUtils.instance.getUserId(), AppUtils.instance.encodePassword(pwd),ytb), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<Any>>(){
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.appSignPaySuc()
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })
    }

    /**
     * 获取支付签约信息
     */
    fun loadPaySign(orderId: String) {

        iBaseView?.showLoadingDialog()

        // The first argument is a fixed 3 on every call; only orderId varies.
        addSubscription(apiService.paySignView(3, orderId), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<WareHousePaySingBean>>(){
            override fun onSuccess(response: BaseResponse<WareHousePaySingBean>) {
                iBaseView.paySignViewSuc(response.data)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })
    }
}
