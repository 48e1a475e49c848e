/*
 * Declares the single callback that hands a non-null GameMyModel to the screen.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GameMyModel

interface IGameMyView : IBaseView{
    fun getDataSuccess(model: GameMyModel)
}
