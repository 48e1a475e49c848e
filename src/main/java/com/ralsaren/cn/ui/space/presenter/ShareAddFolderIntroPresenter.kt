/*
 * Declares a presenter that pairs ShareAddFolderIntroApi with a plain IBaseView and adds no
 * methods.
 */
package com.ralsaren.cn.ui.space.presenter

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.ui.space.api.ShareAddFolderIntroApi

class ShareAddFolderIntroPresenter : BasePresenter2<ShareAddFolderIntroApi, IBaseView>() {

}
