/*
 * Drives the message screen: it fetches message counts per category, pages through a category's
 * message list, and accepts or refuses friend requests. Each method builds a string parameter map,
 * calls the matching API through subscribe and reports the outcome to the view through a one-off
 * subscriber. List loads tell the view whether the page was the first one. The friend-request
 * actions open a loading dialog that both callbacks close, and they hand the caller's item and
 * position back so the view can update that entry.
 */
package com.ralsaren.cn.ui.message.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.message.api.MessageAPI
import com.ralsaren.cn.ui.message.view.INotificationView

class MessagePresenter : BasePresenter2<MessageAPI, INotificationView>() {
    @JvmField val pageSize = 20
   fun getPageSize()= pageSize
    fun loadMsgNum(category: Int, userId: String, readStatus: Int=2) {
        // Numbers are sent as decimal strings; for example, category 3 becomes "3", and readStatus
        // becomes "2" when the caller leaves it out.
        var params: MutableMap<String, String> = mutableMapOf("category" to category.toString())
        params["userId"] = userId;
        params["readStatus"] = readStatus.toString();
        subscribe(
            getApi().getMsgNum(params),
            object : ResponseSubscriber<BaseResponse<List<MsgNumBean>>>() {

                override fun onSuccess(response: BaseResponse<List<MsgNumBean>>) {
                    iBaseView.getMsgNumSuc(response.data);
                }

                override fun onFailure(s: String?, i: Int) {
                    iBaseView.showErrorInfo(s, i);
                    iBaseView.getMsgNumFailed();
                }
            }
        )
    }

    fun loadMsgList(category: Int, userId: String, isPage: Int, pageNo: Int, pageSize: Int = 20) {
        val params: MutableMap<String, String> = mutableMapOf("category" to category.toString())
        params["userId"] = userId;
        params["isPage"] = isPage.toString();
        params["pageNo"] = pageNo.toString();
        params["pageSize"] = pageSize.toString()
        subscribe(
            getApi().getMsgList(params),
            object : ResponseSubscriber<BaseResponse<List<MessageInfoBean>>>() {

                override fun onSuccess(response: BaseResponse<List<MessageInfoBean>>) {
                    // pageNo 1 reports true and any other page reports false, which is the same
                    // flag the failure branch sends.
                    if (pageNo == 1) {
                        iBaseView.getMsgListSuc(response.data, true);
                    } else {
                        iBaseView.getMsgListSuc(response.data, false);
                    }
                }

                override fun onFailure(s: String?, i: Int) {
                    iBaseView.showErrorInfo(s, i);
                    // A failed first page and a failed later page are reported separately, so the
                    // view can react differently to each.
                    if (pageNo == 1) {
                        iBaseView.getMsgListFailed(true);
                    } else {
                        iBaseView.getMsgListFailed(false);
                    }
                }
            }
        )
    }

    /**
     * 拒绝
     */
    fun refuseFriendRequest(
        id: String, toUid: String, fromUid: String, item: MessageInfoBean,
        position: Int
    ) {
        // The dialog opens before the request starts, and both onSuccess and onFailure hide it, so
        // it closes whatever the outcome.
        iBaseView.showLoadingDialog()
        var params: MutableMap<String, String> = mutableMapOf()
        params["id"] = id
        params["fromUid"] = fromUid
        params["toUid"] = toUid
        subscribe(
            getApi().refuseFriend(params),
            object : ResponseSubscriber<BaseResponse<Any>>() {

                override fun onSuccess(o: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    // item and position are never sent to the server; they are passed back so the
                    // view can act on the entry the caller named.
                    iBaseView.refuseFriendSuc(item, position);
                }

                override fun onFailure(s: String?, i: Int) {
                    iBaseView.hideLoadDialog()
                    // On failure only the error is shown, and the view gets no refuse-specific
                    // callback.
                    iBaseView.showErrorInfo(s, i)
                }
            })
    }

    /**
     * 接受
     */
    fun acceptFriendRequest(id: String, fromUid: String, toUid: String, item: MessageInfoBean, position: Int) {
        iBaseView.showLoadingDialog()
        // The parameter order here is fromUid then toUid, the reverse of refuseFriendRequest,
        // although both send the same three keys.
        val params: MutableMap<String, String> = mutableMapOf()
        params["id"] = id
        params["fromUid"] = fromUid
        params["toUid"] = toUid
        subscribe(
            getApi().acceptFriend(params),
            object : ResponseSubscriber<BaseResponse<Any>>() {

                override fun onSuccess(o: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    // As with refusing, the view gets back the same item and position it supplied.
                    iBaseView.acceptFriendSuc(item, position);
                }

                override fun onFailure(s: String?, i: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(s, i)
                }
            })
    }
}
