/*
 * Fetches one page of bill flow records filtered by trade type and year-month. It passes the list,
 * or the failure, to IBillFragmentView with a flag that is true only for page 1.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.BillFlowBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.my.api.BillFragmentAPI
import com.ralsaren.cn.ui.my.view.IBillFragmentView

class BillFlowPresenter : BasePresenter2<BillFragmentAPI, IBillFragmentView>() {
    /**
     * Default page size, used when callers omit pageSizeIn.
     */
    private val mPageSize = 20

    fun getPageSize() = mPageSize

    fun getBillFlow2(
        userId: String,
        tradeType: Int,
        dateYM: String,
        isPage: Int,
        pageNo: Int,
        pageSizeIn: Int = mPageSize
    ) {
        // Unlike AddFriendPresenter, isPage comes from the caller here; all values are sent as
        // strings.
        val map = mapOf(
            "userId" to userId,
            "tradeType" to tradeType.toString(),
            "dateYM" to dateYM,
            "isPage" to isPage.toString(),
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSizeIn.toString()
        )

        val subscriber = object : ResponseSubscriber<BaseResponse<List<BillFlowBean>>>() {

            override fun onSuccess(serviceResponseBaseResponse: BaseResponse<List<BillFlowBean>>) {
                // Both branches amount to passing pageNo == 1: page 1 gives true and page 3 gives
                // false.
                if (pageNo == 1) {

                    iBaseView.getBillFlowSuc(serviceResponseBaseResponse.data, true)
                } else {

                    iBaseView.getBillFlowSuc(serviceResponseBaseResponse.data, false)
                }

            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                // Failure shows the message first, then reports the same first-page flag.
                if (pageNo == 1) {

                    iBaseView.getBillFlowFailed(true)
                } else {

                    iBaseView.getBillFlowFailed(false)
                }
            }
        }
        subscribe(api.getBillFlow(map), subscriber)
    }
}
