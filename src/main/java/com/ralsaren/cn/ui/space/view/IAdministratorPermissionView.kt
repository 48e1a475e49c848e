/*
 * Contract for loading administrator permissions and reporting each change. Success and failure
 * both carry the permissionsIds string, so the affected entries can be matched.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.AdministratorPermissionBean

interface IAdministratorPermissionView : IBaseView {

    fun getAdministratorPermissionSuccess(list: MutableList<AdministratorPermissionBean>?)

    fun setPermissionSuccess(permissionsIds: String, isHave: Boolean)

    fun setPermissionFailed(msg: String?, permissionsIds: String)

}
