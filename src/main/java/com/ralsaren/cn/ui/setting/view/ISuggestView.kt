/*
 * Callback telling the screen that its feedback was submitted successfully.
 */
package com.ralsaren.cn.ui.setting.view

import com.base.library.main.mvp.view.IBaseView

interface ISuggestView : IBaseView {

    fun feedbackSuc()
}
