/*
 * The single callback that hands the view a LoginBean once modification succeeds.
 */
package com.ralsaren.cn.ui.login.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LoginBean

interface IPasswordView:IBaseView{
    fun modifySuccess(info:LoginBean)
}
