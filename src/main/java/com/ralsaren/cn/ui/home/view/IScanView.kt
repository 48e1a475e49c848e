/*
 * Callbacks for the QR scan flow. Each one reports only a success, and the record result may be
 * null.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView

interface IScanView : IBaseView {
    //根据简单码转公钥
    fun getPbkeyBySimpleCodeSuc(pbKey: String)
    //二维码扫描互相绑定
    fun QRCodeScanBindSuc()
    //二维码取消登录
    fun QRCodeScanCancelSuc()
    //二维码扫描记录
    fun QRCodeScanRecordSuc(result:String?)
}
