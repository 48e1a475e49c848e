/*
 * Adds one callback to IBaseView, signalling that adding a chain key succeeded.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView

interface IChainKeySetPersonView : IBaseView {

    /** 添加成功 */
    fun addChainKeySuc()
}
