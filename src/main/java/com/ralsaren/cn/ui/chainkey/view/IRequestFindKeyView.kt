/*
 * Adds one callback to IBaseView, signalling that a refuse request succeeded.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView

interface IRequestFindKeyView : IBaseView {
    /** 拒绝 */
    fun refuseSuc()
}
