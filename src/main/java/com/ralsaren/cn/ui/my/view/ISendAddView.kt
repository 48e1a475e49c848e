/*
 * One callback signalling that sending the add information succeeded.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView

interface ISendAddView : IBaseView {
    fun sendAddInfoSuccess()
}
