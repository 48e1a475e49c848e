/*
 * Creates recharge orders and loads the recharge options for IRechargeView. recharge and
 * rechargeByWechat build the same order map: one item of goodsId at unitPrice, with appPayType 1.
 * They differ only in endpoint and result: an order string for orderSuc versus a WeChatPayModel
 * for orderWechatSuc. loadRechargeConfig fetches the list of RechargeBean options without any
 * loading dialog.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.RechargeServiceAPI
import com.ralsaren.cn.ui.user.view.IRechargeView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.third.model.WeChatPayModel

class RechargePresenter : BasePresenter2<RechargeServiceAPI, IRechargeView>() {

    /**
     * 充值
     */
    fun recharge(payMode: Int, goodId: String?, rechargeAmount: String?) {
        iBaseView.showLoadingDialog()
        // A null goodId or rechargeAmount becomes an empty string, and goodsNum is always 1.
        val map = mutableMapOf<String, String>().apply {
            put("goodsId", goodId ?: "")
            put("goodsNum", "1")
            put("userId", AppUtils.instance.getUserId())
            put("payMode", payMode.toString())
            put("unitPrice", rechargeAmount?:"")
            put("appPayType", "1")
        }
        subscribe(serviceApi.rechargeMoney(map),
                object : ResponseSubscriber<BaseResponse<String>>() {
                    override fun onSuccess(result: BaseResponse<String>) {
                        iBaseView.hideLoadDialog()
                        // result.data, the string the server returns for the order, goes to the
                        // view unchanged.
                        iBaseView.orderSuc(result.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }

    /**
     * 充值
     */
    fun rechargeByWechat(payMode: Int, goodId: String?, rechargeAmount: String?) {
        iBaseView.showLoadingDialog()
        val map = mutableMapOf<String, String>().apply {
            put("goodsId", goodId ?: "")
            put("goodsNum", "1")
            put("userId", AppUtils.instance.getUserId())
            put("payMode", payMode.toString())
            // Here a null rechargeAmount is written by the string template as the text null, not
            // as an empty string as in recharge.
            put("unitPrice", "$rechargeAmount")
            put("appPayType", "1")
        }
        subscribe(serviceApi.rechargeWechatMoney(map),
                object : ResponseSubscriber<BaseResponse<WeChatPayModel>>() {
                    override fun onSuccess(result: BaseResponse<WeChatPayModel>) {
                        iBaseView.hideLoadDialog()
                        // The WeChatPayModel is handed on as is; this presenter does nothing else
                        // with it.
                        iBaseView.orderWechatSuc(result.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }

    /**
     * 获取充值配置
     */
    fun loadRechargeConfig() {
        // No loading dialog is shown here, so neither callback hides one. Errors still reach
        // showErrorInfo.
        subscribe(serviceApi.rechargeConfig(),
                object : ResponseSubscriber<BaseResponse<MutableList<RechargeBean>>>() {
                    override fun onSuccess(result: BaseResponse<MutableList<RechargeBean>>) {
                        iBaseView.getConfigSuc(result.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }
}
