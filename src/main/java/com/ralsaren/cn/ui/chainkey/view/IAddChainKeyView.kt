/*
 * Adds one callback to IBaseView, signalling that a key check passed.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView

interface IAddChainKeyView : IBaseView {

    /** 校验成功 */
    fun chainKeyVertifySuc()

}
