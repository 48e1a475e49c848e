/*
 * Registers the current handset as the user's master device and requests the verification code for
 * that step. updateMasterDevice2 packs device details, the public key and the code into one nested
 * request body. Both methods bind their call to lifeCycleAction and open the loading dialog on
 * subscription. They close the dialog on success or failure before reporting back to the view.
 */
package com.ralsaren.cn.ui.setting.presenter

import android.os.Build
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.DeviceInfo
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribe
import com.ralsaren.cn.ui.setting.api.AuthMasterDeviceAPI
import com.ralsaren.cn.ui.setting.view.IAuthMasterDeviceView
import com.ralsaren.cn.utils.AppUtils

class AuthMasterDevicePresenter: BasePresenter2<AuthMasterDeviceAPI, IAuthMasterDeviceView>() {
    fun updateMasterDevice2(publicKey: String, verificationCode: String) {
        // Device details come from the running system: Build.MODEL gives the name,
        // Build.VERSION.RELEASE the OS version, and AppUtils the IMEI and user id.
        val googleDeviceInfo = DeviceInfo()
        googleDeviceInfo.deviceName = Build.MODEL
        googleDeviceInfo.imei = AppUtils.getImei()
        googleDeviceInfo.os = "android"
        googleDeviceInfo.osVersion = Build.VERSION.RELEASE
        googleDeviceInfo.userId = AppUtils.getUserId()
        // The body has two keys. userDevice holds the DeviceInfo object, and userVo holds a map of
        // user id, public key and verification code. The user id is read once for each part.
        val map = mapOf(
            "userDevice" to googleDeviceInfo,
            "userVo" to mapOf(
                "userId" to AppUtils.getUserId(),
                "publicKey" to publicKey,
                "verificationCode" to verificationCode
            )
        )
        serviceApi.updateMasterDevice(map)
            .bindLifecycle(lifeCycleAction)
            .doOnSubscribe {
                iBaseView?.showLoadingDialog()
            }
            .subscribe(this, onNext = {
            iBaseView?.updateMasterDeviceSuc(it.data)
            iBaseView?.hideLoadDialog()
        }, onError = { error, code ->
            iBaseView?.hideLoadDialog()
            iBaseView?.showErrorInfo(error, code)
        })
    }

    fun sendCode2() {
        // The code request carries only the current user id, so no phone number or code type is
        // needed here.
        serviceApi.sendCode(AppUtils.getUserId())
            .bindLifecycle(lifeCycleAction)
            .doOnSubscribe {
                iBaseView?.showLoadingDialog()
            }
            .subscribe(this, onNext = {
                iBaseView?.sendCodeSuc()
                iBaseView?.hideLoadDialog()
            }, onError = { error, code ->
                iBaseView?.hideLoadDialog()
                iBaseView?.sendCodeFailed(error, code)
            })
    }


}
