/*
 * Declares a presenter that pairs ShareAddFolderAPI with IShareAddFolderView and adds no methods.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.ui.space.api.ShareAddFolderAPI
import com.ralsaren.cn.ui.space.view.IShareAddFolderView

class ShareAddFolderPresenter : BasePresenter2<ShareAddFolderAPI, IShareAddFolderView>() {

}
