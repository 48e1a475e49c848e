/*
 * View callbacks for the code flow, where a failure carries the server message and code. The
 * random code may be null.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView

interface IChainKeyVerificationCodeView : IBaseView {
    /** 获取验证码*/
    fun getCodeSuc()

    /** 校验验证码*/
    fun codeVerificationSuc()

    /** 验证码发送失败回调 */
    fun sendCodeFailed(msg: String, code: Int)

    /** 获取随机码*/
    fun getRandomCodeSuc(randomCode: String?)
}
