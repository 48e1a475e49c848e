/*
 * Sends user feedback from the settings screen. feedback2 flattens its arguments into a string
 * map, shows the loading dialog and posts the map. It then hides the dialog and reports either
 * success or the error message and code to the view.
 */
package com.ralsaren.cn.ui.setting.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.setting.api.SuggestAPI
import com.ralsaren.cn.ui.setting.view.ISuggestView

class SuggestPresenter : BasePresenter2<SuggestAPI,ISuggestView>() {

    fun feedback2(userId:String, content:String, phone:String, visitCode:Int,phoneAreaCode:String?) {
        // visitCode is sent as text, so 3 becomes "3", and a null area code becomes an empty
        // string.
        val params = mapOf("userId" to userId,"content" to content,"phone" to phone,"visitCode" to visitCode.toString(),"phoneAreaCode" to (phoneAreaCode?:""))
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.feedback(params),object : ResponseSubscriber<BaseResponse<Any>>(){
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.feedbackSuc()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }
}
