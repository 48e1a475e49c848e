/*
 * Loads the help question list and single answers for IHelpQuestionView. Each call shows the
 * loading dialog before the request and hides it in both the success and the error callback before
 * passing on the data or the error.
 */
package com.ralsaren.cn.ui.itbar.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.itbar.api.HelpQuestionAPI
import com.ralsaren.cn.ui.itbar.view.IHelpQuestionView

class HelpQuestionPresenter : BasePresenter2<HelpQuestionAPI, IHelpQuestionView>() {

    /**
     * Five items per page, used by loadHelpQuestions unless the caller passes its own pageSize.
     */
    private val pageSize = 5

    fun getPageSize(): Int {
        return pageSize
    }

    //帮助答疑
    fun loadHelpQuestions(pageNo: Int, pageSize: Int = this.pageSize, isPage: Int = 1) {
        this.iBaseView.showLoadingDialog()
        val params = mapOf("pageNo" to pageNo, "pageSize" to pageSize, "isPage" to isPage)
        subscribeWithCallbacks(this.getApi().getHelpQuestions(params), { response ->
                this.iBaseView.hideLoadDialog()
                iBaseView.getHelpQuestionsSuccess(response.data)
            }, { msg, code ->
                this.iBaseView.hideLoadDialog()
                this.iBaseView.showErrorInfo(msg, code)
            })
    }

    //帮助答疑详情
    fun loadAnswer(qwId: String) {
        this.iBaseView.showLoadingDialog()
        // qwId is passed straight to getAnswer, and no parameter map is built for this request.
        subscribeWithCallbacks(this.getApi().getAnswer(qwId), { response ->
                this.iBaseView.hideLoadDialog()
                iBaseView.getAnswerSuccess(response.data)
            }, { msg, code ->
                this.iBaseView.hideLoadDialog()
                this.iBaseView.showErrorInfo(msg, code)
            })
    }
}
