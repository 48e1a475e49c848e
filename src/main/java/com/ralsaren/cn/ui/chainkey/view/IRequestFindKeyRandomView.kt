/*
 * Adds one callback to IBaseView, signalling that an agree request succeeded.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView

interface IRequestFindKeyRandomView : IBaseView {
    /** 同意 */
    fun agreeSuc()
}
