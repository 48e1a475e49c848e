/*
 * Searches the silenced members of a space by nickname or phone through SearchBanMemberApi, one
 * page per call. The loading dialog is shown only for the first page, and the view receives a flag
 * that is true only for that page.
 */
package com.ralsaren.cn.ui.chat.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.chat.api.SearchBanMemberApi
import com.ralsaren.cn.ui.chat.view.ISearchBanMemberView
import com.ralsaren.cn.utils.AppUtils

class SearchBanMemberPresenter : BasePresenter2<SearchBanMemberApi, ISearchBanMemberView>() {


    /**
     * Default page size, sent as "20" unless the caller overrides pageSize.
     */
    val pageSize = 20

    fun searchSilentMember(spaceId: String, type: Int = 1, userNickNameOrPhone: String, pageNo: Int, pageSize: Int = this.pageSize, isPage: Int = 1, userId: String = AppUtils.instance.currentUserId()) {
        val map = mapOf(
                "spaceId" to spaceId,
                "type" to type.toString(),
                "userId" to userId,
                "userNickNameOrPhone" to userNickNameOrPhone,
                "pageSize" to pageSize.toString(),
                "isPage" to isPage.toString(),
                "pageNo" to pageNo.toString()
        )
        // Both callbacks repeat the same pageNo == 1 check, so the dialog is hidden only when it
        // was shown.
        if (pageNo == 1) {
            iBaseView.showLoadingDialog()
        }

        // For pageNo 3 the view gets getDataSuccess(data, false) and the dialog is not touched,
        // but errors reach showErrorInfo on every page.
        subscribeWithCallbacks(this, api.searchSilentMemberByNicknameOrPhone(map), onSuccess = {
            iBaseView.getDataSuccess(it.data,pageNo == 1)
            if (pageNo == 1) {
                iBaseView.hideLoadDialog()
            }
        }, onError = { msg, code ->
            if (pageNo == 1) {
                iBaseView.hideLoadDialog()
            }
            iBaseView.showErrorInfo(msg, code)
        })

    }

}
