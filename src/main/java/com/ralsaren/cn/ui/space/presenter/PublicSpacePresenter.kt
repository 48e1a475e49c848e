/*
 * Pages through a user's public spaces and searches public spaces by name, sending results to the
 * public space view. Both methods build a hash map of string parameters. Their defaults are the
 * current user id, a paged request, space type 2 and a page size of 10, and a caller can override
 * each one. Success and failure both tell the view whether the page was the first. The search
 * shows and hides a loading dialog only for page one.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.space.api.MyPublicSpaceAPI
import com.ralsaren.cn.ui.space.view.IMyPublicSpaceView
import com.ralsaren.cn.utils.AppUtils

class PublicSpacePresenter : BasePresenter2<MyPublicSpaceAPI, IMyPublicSpaceView>() {
    private val pageSize = 10

    final fun getPageSize() = pageSize
    /**
     * The pageSize parameter shadows the field, so its default is written as this.pageSize.
     * getPageSize still reports 10 whatever value a caller passes here.
     */
    fun loadOtherUsersSpaces(pageNo: Int, otherUsersId: String = AppUtils.userId, isPage: Int = 1, spaceType: Int = 2, pageSize: Int = this.pageSize) {
        val map: MutableMap<String, String> = hashMapOf(
            "otherUsersId" to otherUsersId,
            "isPage" to isPage.toString(),
            "spaceType" to spaceType.toString(),
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString()
        )
        subscribeWithCallbacks(this, api.getPublicSpaceList(map), { response ->
            iBaseView.getShareSpaceListSuccess(response!!.data, pageNo == 1)

        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
            // Only a first-page failure hides the loading dialog; a later page just reports
            // failure with false.
            if (pageNo == 1) {
                iBaseView?.searchGoodsFailed(true)
                iBaseView.hideLoadDialog()
            } else {
                iBaseView?.searchGoodsFailed(false)
            }

        })
    }
    fun searchPublicSpaces(spaceName: String, pageNo: Int,  userId: String = AppUtils.userId,  isPage: Int = 1, spaceType: Int = 2,  pageSize: Int = this.pageSize) {
        val map: MutableMap<String, String> = hashMapOf(
            "spaceName" to spaceName,
            "userId" to userId,
            "isPage" to isPage.toString(),
            "spaceType" to spaceType.toString(),
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString()
        )
        // The dialog appears only for page one, and each callback hides it under the same
        // condition, so showing and hiding stay paired.
        if (pageNo==1){
            iBaseView.showLoadingDialog()
        }
        subscribeWithCallbacks(this, api.searchPublicSpaceList(map), { response ->
            iBaseView.getShareSpaceListSuccess(response!!.data, pageNo == 1)
            if (pageNo==1){
                iBaseView.hideLoadDialog()
            }
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
             // This one call sends the same flag that the branches in loadOtherUsersSpaces send
             // separately.
             iBaseView?.searchGoodsFailed(pageNo == 1)
            if (pageNo==1){
                iBaseView.hideLoadDialog()
            }
        })
    }

}
