/*
 * Adds one callback to IBaseView, signalling that the ID card check passed.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView

interface IChainKeyVerificationIdCardView : IBaseView {

    /** 校验成功 */
    fun chainKeyVertifyIdCardSuc()
}
