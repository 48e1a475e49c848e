/*
 * Callbacks a presenter uses to report a master-device update and the outcome of sending a
 * verification code.
 */
package com.ralsaren.cn.ui.setting.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.UpdatePublicKeyResult

interface IAuthMasterDeviceView : IBaseView {

    fun updateMasterDeviceSuc(updatePublicKeyResult: UpdatePublicKeyResult?)

    fun sendCodeSuc()

    fun sendCodeFailed(msg: String, code: Int)
}
