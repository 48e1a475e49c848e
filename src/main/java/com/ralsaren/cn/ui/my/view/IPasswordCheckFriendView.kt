package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView

/**
 *@function 检朋友密码接口
 */
interface IPasswordCheckFriendView : IBaseView {
}
