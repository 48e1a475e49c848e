/*
 * Single callback the presenter invokes after a theme update succeeds.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView

interface IThemeView : IBaseView {

    fun updateThemeSuc()
}
