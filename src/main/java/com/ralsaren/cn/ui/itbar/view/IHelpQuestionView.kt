/*
 * Declares callbacks for help question info and for an answer map whose values may be null.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.HelpQuestionInfo

interface IHelpQuestionView : IBaseView{
    fun getHelpQuestionsSuccess(info: HelpQuestionInfo)
    fun getAnswerSuccess(answer: Map<String, String?>)
}
