/*
 * Sends space-related requests through mApi and reports their results to ISpaceView. Every request
 * is registered with addSubscription. The share, public and search-shared loaders all report
 * through the same share-list success and error callbacks. Each passes pageNo == 1 so the view can
 * tell a first page from a later one. Failures also call showErrorInfo. A loading dialog is shown
 * only for member loading and for the first page of a condition search.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.MemberBean
import com.ralsaren.cn.bean.SpaceSearchBean
import com.ralsaren.cn.http.data.request.BaseRequest
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.ui.space.api.SpaceServiceAPI
import com.ralsaren.cn.ui.space.view.ISpaceView
import com.ralsaren.cn.utils.AppUtils

class SpacePresenter : BasePresenter2<SpaceServiceAPI, ISpaceView>() {

    /**
     * 获取分享的空间列表
     */
    fun loadShareSpaceList(pageNo: Int) {
        val request = BaseRequest()
        request.pageNo = pageNo
        // The shared list is looked up by the current user as userId.
        request.userId = AppUtils.instance.getUserId()
        addSubscription(mApi.getShareSpaceList(request.map()), object :
            ResponseSubscriber<BaseResponse<List<SpaceSearchBean>>>() {
            override fun onSuccess(spaceResponse: BaseResponse<List<SpaceSearchBean>>) {
                getIBaseView().getShareSpaceListSuccess(spaceResponse.data, pageNo == 1/**true 说明是刷新*/)
            }

            override fun onError(msg: String, code: Int) {
                // The error flag mirrors the success flag, so the view knows whether the failed
                // request was a first-page load.
                getIBaseView().getShareSpaceListError(pageNo == 1)
                getIBaseView().showErrorInfo(msg, code)
            }
        })

    }


    /**
     * 获取公共的空间列表
     */
    fun loadPublicSpaceList(pageNo: Int) {
        val request = BaseRequest()
        // The public list instead sends the current user as otherUsersId, together with a fixed
        // spaceType.
        request.otherUsersId = AppUtils.instance.getUserId()
        request.pageNo = pageNo
        request.spaceType = "2"
        addSubscription(mApi.getPublicSpaceList(request.map()), object : ResponseSubscriber<BaseResponse<List<SpaceSearchBean>>>() {
            override fun onSuccess(spaceResponse: BaseResponse<List<SpaceSearchBean>>) {

                // The same callback as the shared list is used, so the view cannot tell which
                // loader the data came from.
                getIBaseView().getShareSpaceListSuccess(
                    spaceResponse.data,
                    pageNo == 1/**true 说明是刷新*/
                )
            }

            override fun onError(msg: String, code: Int) {
                getIBaseView().getShareSpaceListError(pageNo == 1)
                getIBaseView().showErrorInfo(msg, code)
            }
        })
    }

    fun loadSpaceMembers(spaceId: String) {
        // The dialog is hidden on both success and error, so it never stays up after a response.
        getIBaseView().showLoadingDialog()
        addSubscription(mApi.getSpaceMemberList(spaceId), object : ResponseSubscriber<BaseResponse<List<MemberBean>>>() {
            override fun onSuccess(listBaseResponse: BaseResponse<List<MemberBean>>) {
                getIBaseView().hideLoadDialog()

                getIBaseView().getSpaceMemberListSuccess(listBaseResponse.data)
            }

            override fun onError(msg: String, code: Int) {
                getIBaseView().hideLoadDialog()
                getIBaseView().showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 搜索分享的空间列表
     */
    fun searchSharedSpaces(pageNo: Int, spaceType: String, spaceName: String) {
        // All values are sent as strings, with paging turned on and a fixed page size of 12. For
        // example, pageNo 3 is sent as "3".
        val request = mapOf(
            "userId" to AppUtils.instance.getUserId(),
            "spaceType" to spaceType,
            "spaceName" to spaceName,
            "pageNo" to pageNo.toString(),
            "isPage" to "1",
            "pageSize" to "12"
        )

        addSubscription(mApi.searchSpaceResult(request), object : ResponseSubscriber<BaseResponse<List<SpaceSearchBean>>>() {
            override fun onSuccess(spaceResponse: BaseResponse<List<SpaceSearchBean>>) {
                getIBaseView().getShareSpaceListSuccess(spaceResponse.data, pageNo == 1/**true 说明是刷新*/)
            }

            override fun onError(msg: String, code: Int) {
                getIBaseView().getShareSpaceListError(pageNo == 1)
                getIBaseView().showErrorInfo(msg, code)
            }
        })
    }

    /**
     * Unlike the other loaders, this one takes userId from the caller rather than from AppUtils.
     */
    fun searchSpaceByCondition(
        userId: String, state: Int, pageSize: Int,
        pageNo: Int, condition: String,
        isPage: Int, spaceType: String
    ) {
        val map = HashMap<String, String>()
        map["userId"] = userId
        map["state"] = state.toString()
        map["pageSize"] = pageSize.toString()
        map["pageNo"] = pageNo.toString()
        map["condition"] = condition
        map["isPage"] = isPage.toString()
        map["spaceType"] = spaceType
        // Only the first page shows the loading dialog. hideLoadDialog is still called on every
        // response, including later pages where none was shown.
        if (pageNo == 1) {
            getIBaseView().showLoadingDialog()
        }

        addSubscription(mApi.searchSpace(map), object : ResponseSubscriber<BaseResponse<List<SpaceSearchBean>>>() {
            override fun onSuccess(listBaseResponse: BaseResponse<List<SpaceSearchBean>>) {
                // Success goes to the search callback, but the error path uses the share-list
                // error callback.
                getIBaseView().getSearchSpaceSucccess(
                    listBaseResponse.data, pageNo == 1
                )
                getIBaseView().hideLoadDialog()
            }

            override fun onError(msg: String, code: Int) {
                // The error message is shown first, then the list error is reported with the
                // first-page flag, and the dialog is hidden last.
                getIBaseView().showErrorInfo(msg, code)
                getIBaseView().getShareSpaceListError(pageNo == 1)
                getIBaseView().hideLoadDialog()
            }
        })
    }


}
