/*
 * Submits a nickname and password for the current user, sending the result of encryptPassword
 * rather than the password as typed.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.bindToLifecycle
import com.ralsaren.cn.extend.subscribeResponse
import com.ralsaren.cn.ui.user.api.SetNickNameAndPwdAPI
import com.ralsaren.cn.ui.user.view.IPerfectingUserInfoView
import com.ralsaren.cn.utils.AppUtils

/**
 * 设置昵称及密码
 */
class NicknamePresenter : BasePresenter2<SetNickNameAndPwdAPI, IPerfectingUserInfoView>() {

    /**
     * 设置昵称及密码
     */
    fun updateNicknameAndPwd(nickname: String, password: String) {
        val defPassword = AppUtils.instance.encryptPassword(password)
        val requestBody = mapOf(
            "userId" to AppUtils.instance.getUserId(),
            "nickname" to nickname,
            "password" to defPassword
        )
        // bindToLifecycle ties the request to lifeCycleAction, and doOnSubscribe shows the dialog
        // only once the subscription starts.
        serviceApi.setNickNameAndPwd(requestBody).bindToLifecycle(lifeCycleAction)
            .doOnSubscribe {
                iBaseView.showLoadingDialog()
            }.subscribeResponse(this, {
                // The nickname is stored locally only after the server accepts it, so a failed
                // request leaves the stored nickname unchanged.
                AppUtils.instance.saveNickname(nickname)
                iBaseView.hideLoadDialog()
                iBaseView.setNickNameAndPwdSuc()
            }, { msg: String, code: Int ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            })
    }
}
