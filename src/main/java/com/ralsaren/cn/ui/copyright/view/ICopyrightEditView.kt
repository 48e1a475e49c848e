/*
 * View callbacks for the deposit editor, receiving the work type list and the user's real name,
 * both possibly null.
 */
package com.ralsaren.cn.ui.copyright.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.WorkTypeBean

/**
 * 存证编辑：作品类型、实名信息
 */
interface ICopyrightEditView : IBaseView {

    fun getProductTypeSuccess(list: List<WorkTypeBean>?)

    fun queryUserRealNameSuccess(realName: String?)
}
