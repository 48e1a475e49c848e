/*
 * Sends the current user id, device identifier and the given public key to the encrypt API, then
 * passes the returned simple code or the error to the bound view. A loading dialog shows while the
 * request runs.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribe
import com.ralsaren.cn.ui.space.api.EncryptApi
import com.ralsaren.cn.ui.space.view.IEncryptScanView
import com.ralsaren.cn.utils.AppUtils

class EncryptScanPresenter: BasePresenter2<EncryptApi, IEncryptScanView>() {
    /**
     * 通过公钥生成简易码
     */
    fun generateSimpleCode(pbKey:String){
        val params = mutableMapOf("userId" to AppUtils.getUserId(),
                "imei" to AppUtils.getDeviceIdentifier(),
                "publicKey" to pbKey)
        // The loading dialog opens on subscribe, so it appears before the request starts and is
        // closed on both the success and the error path.
        api.generateSimpleCodeByPbkey(params).bindLifecycle(lifeCycleAction).doOnSubscribe {
            iBaseView?.showLoadingDialog()
        }.subscribe(this,{
            iBaseView?.hideLoadDialog()
            // Only the response's data field reaches the view.
            iBaseView?.generateSimplecodeSuc(it.data)
        }, { s, code ->
            iBaseView?.hideLoadDialog()
            iBaseView?.showErrorInfo(s,code)
        })
    }
}
