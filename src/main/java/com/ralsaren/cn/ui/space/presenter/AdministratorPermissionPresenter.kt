/*
 * Presenter that loads a space's administrator permissions and updates them, reporting through
 * IAdministratorPermissionView. Every view call uses ?., so a null iBaseView turns them into
 * no-ops while the request still runs.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.space.api.AdministratorPermissionAPI
import com.ralsaren.cn.ui.space.view.IAdministratorPermissionView
import com.ralsaren.cn.utils.AppUtils

class AdministratorPermissionPresenter : BasePresenter2<AdministratorPermissionAPI, IAdministratorPermissionView>() {

    /**
     * 管理员权限
     */
    fun loadAdministratorPermission(spaceId: String, isShowLoading: Boolean = true) {
        // With isShowLoading false, the load is silent: no dialog is shown, failures are not
        // reported, and only success reaches the view.
        if (isShowLoading) iBaseView?.showLoadingDialog()
        val map = mapOf("spaceId" to spaceId)
        subscribeWithCallbacks(this, api.getAdministratorPermission(map
        ), {
            if (isShowLoading) iBaseView?.hideLoadDialog()
            iBaseView?.getAdministratorPermissionSuccess(it.data)
        }, { msg: String, i: Int ->
            if (isShowLoading) {
                iBaseView?.hideLoadDialog()
                iBaseView?.showErrorInfo(msg, i)
            }
        })
    }

    fun updatePermission(spaceId: String, statusCode: Int, permissionsIds: String) {
        iBaseView?.showLoadingDialog()
        // permissionsIds is sent exactly as given; it is neither split nor checked here.
        val map = mapOf("spaceId" to spaceId,
                "userId" to AppUtils.instance.getUserId(),
                "statusCode" to statusCode.toString(),
                "permissionsIds" to permissionsIds)
        subscribeWithCallbacks(this, api.setPermission(map), {
            iBaseView?.hideLoadDialog()
            // statusCode 1 is reported as true and any other value as false; for example,
            // statusCode 0 calls setPermissionSuccess(ids, false).
            iBaseView?.setPermissionSuccess(permissionsIds, statusCode == 1)
        }, { msg: String, i: Int ->
            iBaseView?.hideLoadDialog()
            // Failure goes to setPermissionFailed with the same permissionsIds rather than to
            // showErrorInfo.
            iBaseView?.setPermissionFailed(msg, permissionsIds)
        })
    }


}
