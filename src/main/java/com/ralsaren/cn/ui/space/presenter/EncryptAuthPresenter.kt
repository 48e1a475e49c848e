/*
 * Authorizes a device from scanned data, then requests the current user's space id list, showing
 * the view's loading dialog while the chained requests run.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ScanAuthBean
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribe
import com.ralsaren.cn.http.exception.HttpException2
import com.ralsaren.cn.ui.space.api.EncryptApi
import com.ralsaren.cn.ui.space.view.IEncryptAuthView
import com.ralsaren.cn.utils.AppUtils

class EncryptAuthPresenter : BasePresenter2<EncryptApi, IEncryptAuthView>() {
    fun authorizeScannedDevice(authBean: ScanAuthBean) {
        val observable = serviceApi.authSubDevice(
            mutableMapOf(
                "userId" to authBean.u,
                "publicKey" to authBean.p,
                "deviceName" to authBean.d,
                "imei" to authBean.i
            )
        ).flatMap {
            // A response whose isSuccess() equals 1 becomes an HttpException2 carrying its msg and
            // code, so getSpaceIdList is skipped and onError runs instead.
            if (it.isSuccess() == 1) {
                throw HttpException2(it.msg, it.code)
            }
            return@flatMap serviceApi.getSpaceIdList(AppUtils.getUserId())
        }.bindLifecycle(lifeCycleAction).doOnSubscribe {
            iBaseView?.showLoadingDialog()
        }

        observable.subscribe(this, onNext = {
            iBaseView?.getSpaceListSuc(it.data)
            iBaseView?.hideLoadDialog()
        }, onError = { msg, status ->
            iBaseView.showErrorInfo(msg, status)
            iBaseView?.hideLoadDialog()
        })

    }
}
