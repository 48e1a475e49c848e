/*
 * Loads the conversation between a sender and a receiver one page at a time and reports each page
 * to the view. The parameters go into a string map that is passed to oneToOneMsgDetail through
 * subscribe. Success and failure both tell the view whether the page was page 1.
 */
package com.ralsaren.cn.ui.message.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendMsgInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.message.api.OneToOneMsgDetailAPI
import com.ralsaren.cn.ui.message.view.IOneToOneMsgDetailView

class OneToOneMsgDetailPresenter : BasePresenter2<OneToOneMsgDetailAPI, IOneToOneMsgDetailView>() {
    private val pageSize = 20
    fun getPageSize() = pageSize

    /**
     * sendUserId       发送用户ID
     * receiveUserid    接收用户ID
     */
    fun loadOneToOneMsgDetail(
        sendUserId: String, receiveUserid: String,
        pageNo: Int, isPage: Int = 1, pageSize: Int = 20
    ) {
        // pageSize here is the argument, which defaults to 20, not the private field that
        // getPageSize exposes to callers.
        val params: MutableMap<String, String> = mutableMapOf("sendUserId" to sendUserId)
        params["receiveUserid"] = receiveUserid
        params["pageNo"] = pageNo.toString()
        params["isPage"] = isPage.toString()
        params["pageSize"] = pageSize.toString()
        subscribe(
            getApi().oneToOneMsgDetail(params),
            object : ResponseSubscriber<BaseResponse<List<FriendMsgInfoBean>>>() {

                override fun onSuccess(response: BaseResponse<List<FriendMsgInfoBean>>) {
                    // The flag is true only for pageNo 1; for example, pageNo 2 passes false.
                    iBaseView.getFriendMsgListSuc(response.data, pageNo == 1);
                }

                override fun onFailure(s: String?, i: Int) {
                    iBaseView.showErrorInfo(s, i);
                    iBaseView.getFriendMsgListFailed(pageNo == 1);
                }
            }
        )
    }

}
