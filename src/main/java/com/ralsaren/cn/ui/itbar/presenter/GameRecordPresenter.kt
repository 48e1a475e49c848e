/*
 * Fetches the user's game records one page at a time and passes each result or error on to
 * IGameRecordView.
 */
package com.ralsaren.cn.ui.itbar.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.itbar.api.GameRecordAPI
import com.ralsaren.cn.ui.itbar.view.IGameRecordView
import com.ralsaren.cn.utils.AppHelper

class GameRecordPresenter : BasePresenter2<GameRecordAPI, IGameRecordView>() {

    /**
     * Default page size for loadRecords, also returned by getPageSize.
     */
    private val pageSize = 20

    fun getPageSize(): Int {
        return pageSize
    }
    /**
     * 游戏记录
     *isPage Integer
     *pageNo Integer
     *pageSize Integer
     *userId String
     */
    fun loadRecords(isPage: Int, pageNo: Int, pageSize: Int = this.pageSize, userId: String = AppHelper.getUserId()) {
        // The four values go in one map to getGameRecord. On success the view gets response.data
        // plus a flag that is true only when pageNo is 1, so pageNo 2 passes false. Failures
        // forward the message and code to showErrorInfo.
        val params = mapOf("userId" to userId, "isPage" to isPage, "pageNo" to pageNo, "pageSize" to pageSize)
        subscribeWithCallbacks(this.getApi().getGameRecord(params), { response ->
                this.iBaseView.getRecordDataSuccess(response.data, pageNo == 1)
            }, { msg, code ->

                this.iBaseView.showErrorInfo(msg, code)
            })
    }
}
