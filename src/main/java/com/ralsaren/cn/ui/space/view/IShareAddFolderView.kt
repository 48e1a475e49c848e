/*
 * Adds no members beyond IBaseView; it works only as a type marker.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView

interface IShareAddFolderView: IBaseView {
}
