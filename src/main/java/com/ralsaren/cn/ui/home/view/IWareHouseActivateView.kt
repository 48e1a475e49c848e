/*
 * Single callback invoked once an activation request has succeeded.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView

interface IWareHouseActivateView : IBaseView {
    fun applyActivateSuc()
}
