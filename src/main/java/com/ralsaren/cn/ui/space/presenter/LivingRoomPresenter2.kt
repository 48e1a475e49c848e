/*
 * Fetches the user's live room list and runs live room searches. Both paths report to the same
 * success and failure methods of the live room view. Each request is a string map keyed by the
 * current user id. The list load asks for an unpaged result, while the search sends only the
 * search text. Both paths always pass true as the second argument, so the view treats every result
 * as a first page.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.space.api.LivingRoomAPI
import com.ralsaren.cn.ui.space.view.ILivingRoomView
import com.ralsaren.cn.utils.AppUtils

class LivingRoomPresenter2 : BasePresenter2<LivingRoomAPI, ILivingRoomView>() {
    private val pageSize = 20

    fun loadLivingRoomList() {
        // "isPage" "0" asks for the whole list in one response, so no page number or page size is
        // sent.
        val map: MutableMap<String, String> = mutableMapOf(
            "userId" to AppUtils.userId,
            "isPage" to 0.toString()
        )
        subscribe(
            api.getLivingRoomList(map),
            object : ResponseSubscriber<BaseResponse<MutableList<LivingRoomNewBean>>>() {
                override fun onSuccess(response: BaseResponse<MutableList<LivingRoomNewBean>>?) {
                    // true is passed because an unpaged load has no later pages to append.
                    iBaseView.getLivingRoomSuccess(response?.data, true)

                }

                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.showErrorInfo(msg, code)
                    iBaseView.getLivingRoomFailed(true)

                }
            }
        )
    }

    fun searchLivingRoom(searchStr: String) {
        // Only the user id and the search text are sent; no paging keys go with the search.
        val map: MutableMap<String, String> = mutableMapOf(
            "userId" to AppUtils.userId,
            "searchStr" to searchStr
        )
        subscribe(
            api.getLivingRoomSearchList(map),
            object : ResponseSubscriber<BaseResponse<MutableList<LivingRoomNewBean>>>() {
                override fun onSuccess(response: BaseResponse<MutableList<LivingRoomNewBean>>?) {
                    // Search results arrive through the same callback as the full list, so the
                    // view cannot tell them apart by the callback alone.
                    iBaseView.getLivingRoomSuccess(response?.data, true)

                }

                override fun onFailure(msg: String?, code: Int) {
                    // Failure reports true, matching the first-page flag used on success.
                    iBaseView.showErrorInfo(msg, code)
                    iBaseView.getLivingRoomFailed(true)

                }
            }
        )
    }

}
