/*
 * Declares one callback for a successful name update.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView

interface IUpdateNameView : IBaseView {
    fun updateNameSuc()
}
