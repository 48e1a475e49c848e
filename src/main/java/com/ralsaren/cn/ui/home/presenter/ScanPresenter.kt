/*
 * Sends QR code actions for the current user: record a scan, bind, and cancel. Each sends the
 * qrCode together with the user id read from AppUtils.instance at call time. loadPbKey fetches a
 * key by simple code. It uses the bindLifecycle and subscribeResponse extensions with lambdas,
 * where the other methods use subscribe with a ResponseSubscriber. Every failure is passed to
 * showErrorInfo.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.IndexAPI
import com.ralsaren.cn.ui.home.view.IScanView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribeResponse
import com.ralsaren.cn.base.BasePresenter2

class ScanPresenter : BasePresenter2<IndexAPI, IScanView>() {

    /**
     * No loading dialog here. The response body is typed Any and not read, so success just hands
     * the scanned qrCode back to the view.
     */
    fun recordScan(qrCode: String) {
        val params = mutableMapOf("qrCode" to qrCode, "userId" to AppUtils.instance.getUserId())
        subscribe(api.QRCodeScanRecord(params), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.QRCodeScanRecordSuc(qrCode)
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView.showErrorInfo(desc, code)
            }
        })
    }

    /**
     * Shows the dialog before building the request, then closes it in both callbacks before
     * telling the view the outcome.
     */
    fun bindQrCode(qrCode: String) {
        iBaseView.showLoadingDialog()
        val params = mutableMapOf("qrCode" to qrCode, "userId" to AppUtils.instance.getUserId())
        subscribe(api.QRCodeScanBind(params), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.QRCodeScanBindSuc()
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(desc, code)
            }
        })
    }

    /**
     * Same shape as bindQrCode, but calls QRCodeScanCancel and reports success through
     * QRCodeScanCancelSuc.
     */
    fun cancelScan(qrCode: String) {
        iBaseView.showLoadingDialog()
        val params = mutableMapOf("qrCode" to qrCode, "userId" to AppUtils.instance.getUserId())
        subscribe(api.QRCodeScanCancel(params), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.QRCodeScanCancelSuc()
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(desc, code)
            }
        })
    }

    fun loadPbKey(simpleCode: String) {
        // The dialog is opened in doOnSubscribe, so it appears when the observable is subscribed
        // rather than when this chain is built; lifeCycleAction is passed to bindLifecycle first.
        val observable  = api.getPbKeyBySimplecode(simpleCode).bindLifecycle(lifeCycleAction).doOnSubscribe { iBaseView?.showLoadingDialog() }
        // subscribeResponse gets this presenter and two lambdas. The success lambda passes the
        // String data to getPbkeyBySimpleCodeSuc, and both lambdas close the dialog first.
        subscribeResponse(observable, this,
                success = { response: BaseResponse<String> ->
                    iBaseView.hideLoadDialog()
                    iBaseView.getPbkeyBySimpleCodeSuc(response.data)
                },
                fail = { msg, code: Int ->
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
        )
    }
}
