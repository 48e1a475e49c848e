/*
 * Requests pages of friend messages for a receiving user and hands each result to the view, either
 * as the full list or filtered by a search term. Both request methods build a string map of query
 * parameters. Each wraps the response in a subscriber stored in a field and passes it to subscribe
 * with the matching API call. A new call replaces the stored subscriber, so the cancel methods can
 * only unsubscribe the most recent request of each kind.
 */
package com.ralsaren.cn.ui.message.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendMsgInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.message.api.MessageAPI
import com.ralsaren.cn.ui.message.view.IMsgView

class FriendMsgPresenter : BasePresenter2<MessageAPI, IMsgView>() {
    /**
     * Holds the subscriber of the latest list request so cancelOneToOneRequest can stop it; it
     * stays null until the first load.
     */
    private var oneToOneRequest: ResponseSubscriber<BaseResponse<List<FriendMsgInfoBean>>>? = null
   private var searchRequest: ResponseSubscriber<BaseResponse<List<FriendMsgInfoBean>>>? = null
   @JvmField val pageSize = 20
   fun getPageSize()= pageSize

    /**
     * receiveUserid    接收用户ID
     */
    fun loadFriendMessages(receiveUserid: String, pageNo: Int, isPage: Int = 1, pageSize: Int = 20) {
        // All values are sent to the API as strings. The pageSize argument defaults to 20, the
        // same value as the field, but the field is not read here.
        val params: MutableMap<String, String> = mutableMapOf("receiveUserid" to receiveUserid)
        params["pageNo"] = pageNo.toString()
        params["isPage"] = isPage.toString()
        params["pageSize"] = pageSize.toString()
        oneToOneRequest=object : ResponseSubscriber<BaseResponse<List<FriendMsgInfoBean>>>() {

            override fun onSuccess(response: BaseResponse<List<FriendMsgInfoBean>>) {
                // The second argument is true only when pageNo is 1, so the view can tell the
                // first page from later ones; for example, pageNo 3 passes false.
                iBaseView.getFriendMsgListSuc(response.data, pageNo == 1);
            }

            override fun onFailure(s: String?, i: Int) {
                iBaseView.showErrorInfo(s, i);
                // The same first-page flag goes to the failure callback, after the error text has
                // been shown.
                iBaseView.getFriendMsgListFailed(pageNo == 1);
            }
        }
        subscribe(
            getApi().oneToOneMsg(params),oneToOneRequest
           )
    }
    /**
     * receiveUserid    接收用户ID
     * searchName       查询条件
     */
    fun searchFriendMessages(receiveUserid: String,searchName:String, pageNo: Int, isPage: Int = 1, pageSize: Int = 20) {
        val params: MutableMap<String, String> = mutableMapOf("receiveUserid" to receiveUserid,"searchName" to searchName)
        params["pageNo"] = pageNo.toString()
        params["isPage"] = isPage.toString()
        params["pageSize"] = pageSize.toString()

            // This overwrites any earlier search subscriber, so cancelSearchRequest reaches only
            // this one.
            searchRequest = object : ResponseSubscriber<BaseResponse<List<FriendMsgInfoBean>>>() {

            override fun onSuccess(response: BaseResponse<List<FriendMsgInfoBean>>) {
                iBaseView.getFriendMsgListSuc(response.data, pageNo == 1);
            }

            override fun onFailure(s: String?, i: Int) {
                iBaseView.showErrorInfo(s, i);
                iBaseView.getFriendMsgListFailed(pageNo == 1);
            }
        }
        subscribe(
            getApi().oneToOneMsgSearch(params),searchRequest)
    }

    fun cancelOneToOneRequest() {
        oneToOneRequest?.let {
            // The isUnsubscribed check skips a subscriber that has already finished or been
            // cancelled.
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    fun cancelSearchRequest() {
        searchRequest?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }
}
