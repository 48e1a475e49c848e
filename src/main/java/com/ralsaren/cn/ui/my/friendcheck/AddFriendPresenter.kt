/*
 * Builds paged requests for user search, incoming friend requests and accepting a request. It
 * sends them through subscribe on the AddFriendAPI service and reports results to IAddFriendView.
 * Every parameter goes into the map as a string. The search and request-list callbacks pass pageNo
 * == 1 so the view can tell a first page from a later one.
 */
package com.ralsaren.cn.ui.my.friendcheck

import android.text.TextUtils
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.my.api.AddFriendAPI
import com.ralsaren.cn.ui.my.view.IAddFriendView
import com.ralsaren.cn.utils.AppHelper

class AddFriendPresenter : BasePresenter2<AddFriendAPI, IAddFriendView>() {
    /**
     * Default page size, used when callers omit pageSizeIn and exposed through getPageSize.
     */
    private val mPageSize = 20

    fun getPageSize() = mPageSize

    fun searchUser2(nameOrPhone: String, pageNo: Int, pageSizeIn: Int = mPageSize) {
        // An empty query makes no request and reports an empty list as a first page.
        if (TextUtils.isEmpty(nameOrPhone)) {
            iBaseView.getUserInfoSuccess(ArrayList(), true)
        } else {
            val map = mapOf(
                "userId" to AppHelper.getUserId(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSizeIn.toString(),
                "nameOrPhone" to nameOrPhone,
                "isPage" to 1.toString()
            )
            iBaseView.showLoadingDialog()

            val subscriber = object : ResponseSubscriber<BaseResponse<List<FriendModel>>>() {

                override fun onSuccess(response: BaseResponse<List<FriendModel>>?) {
                    iBaseView.hideLoadDialog()
                    // pageNo 1 gives true, and pageNo 2 gives false.
                    iBaseView.getUserInfoSuccess(response!!.data, pageNo == 1)
                }

                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.showErrorInfo(msg, code)
                    iBaseView.hideLoadDialog()
                    iBaseView.getUserInfoFailed()
                }
            }
            subscribe(api.searchUser(map), subscriber)
        }
    }

    fun loadFriendRequests(pageNo: Int, pageSizeIn: Int = mPageSize) {
        val map = mapOf(
            "userId" to AppHelper.getUserId(),
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSizeIn.toString(),
            "isPage" to 1.toString()
        )
        // Unlike searchUser2, this shows no loading dialog, so its callbacks hide none; success
        // may pass null data.
        val subscriber = object : ResponseSubscriber<BaseResponse<List<FriendModel>>>() {

            override fun onSuccess(response: BaseResponse<List<FriendModel>>?) {
                iBaseView.getRequestMsgSuc(response?.data, pageNo == 1)
            }

            override fun onFailure(msg: String?, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                // Failure is reported through the same getUserInfoFailed callback that search
                // uses.
                iBaseView.getUserInfoFailed()
            }
        }
        subscribe(api.friendRequestMsg(map), subscriber)
    }

    fun acceptFriendRequest(
        id: String,
        fromUid: String,
        toUid: String,
        item: FriendModel,
        pos: Int
    ) {
        iBaseView.showLoadingDialog()
        val map = mapOf(
            "id" to id,
            "fromUid" to fromUid,
            "toUid" to toUid
        )
        val subscriber = object : ResponseSubscriber<BaseResponse<Any>>() {

            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                // The item and pos given to this call are handed back unchanged, so the view
                // receives the entry that was accepted.
                iBaseView.acceptFriendSuc(item, pos)
            }

            override fun onFailure(msg: String?, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        }
        subscribe(api.acceptFriend(map), subscriber)
    }

}
