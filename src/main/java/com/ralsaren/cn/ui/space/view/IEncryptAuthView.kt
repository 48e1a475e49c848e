/*
 * Receives the list of space ids as plain strings.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView

interface IEncryptAuthView:IBaseView {

    fun getSpaceListSuc(spaceIdList: MutableList<String>)
}
