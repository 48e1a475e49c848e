/*
 * Requests one page of balance detail rows for a user and detail type, then gives the view either
 * the list or the error. On both success and failure the view learns whether page 1 was asked for:
 * pageNo 1 gives true, and pageNo 3 gives false.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.AccountBalanceDetailBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.AccountBalanceDetailServiceAPI
import com.ralsaren.cn.ui.user.view.IAccountBalanceDetailView

/**
 * 余额明细界面
 */
class AccountBalanceDetailPresenter : BasePresenter2<AccountBalanceDetailServiceAPI, IAccountBalanceDetailView>() {

    val pageSize = 20

    fun loadDetails(userId: String, detailedType: Int, pageNo: Int) {
        // Every value is turned into a string, so the map holds only strings. isPage is always
        // "1", and pageSize is always "20".
        val map = mapOf("userId" to userId, "pageNo" to pageNo.toString(), "detailedType" to detailedType.toString(), "isPage" to 1.toString(), "pageSize" to pageSize.toString())
        subscribe(api.getDetailList(map), object : ResponseSubscriber<BaseResponse<MutableList<AccountBalanceDetailBean>?>>() {
            override fun onSuccess(response: BaseResponse<MutableList<AccountBalanceDetailBean>?>?) {
                iBaseView?.getAccountBalanceDetailSuc(response?.data, pageNo == 1)
            }
            override fun onFailure(msg: String?, code: Int) {
                iBaseView?.getAccountBalanceDetailFailed(pageNo == 1)
                iBaseView?.showErrorInfo(msg, code)
            }
        })
    }

}
