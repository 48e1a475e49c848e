/*
 * Declares a single callback for when the nickname and password are saved.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView

interface IPerfectingUserInfoView : IBaseView {

    fun setNickNameAndPwdSuc()
}
