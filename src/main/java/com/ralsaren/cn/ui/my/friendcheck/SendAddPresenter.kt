/*
 * Sends a friend request through SendAddAPI, with the view's loading dialog shown around the call.
 * On completion it reports either success or the error text and code back to ISendAddView.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.ui.my.api.SendAddAPI
import com.ralsaren.cn.ui.my.view.ISendAddView

class SendAddPresenter :BasePresenter2<SendAddAPI, ISendAddView>() {

    /**
     * 发送好友请求
     */
    fun  sendFriendRequest(fromUid :String ,toUid : String,msgContent:String){
        iBaseView.showLoadingDialog()
        // The three values go into a map keyed fromUid, toUid and msgContent, and this map is what
        // sendApplyFriend receives.
        val map = mapOf("fromUid" to fromUid,"toUid" to toUid,"msgContent" to msgContent)
        request(api.sendApplyFriend(map),
                object :com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<Void>>(){
                    // The response carries no data, so success is signalled only by this
                    // callback being reached.
                    override fun onSuccess(t: BaseResponse<Void>?) {
                        iBaseView.hideLoadDialog()
                        iBaseView.sendAddInfoSuccess()
                    }

                    // The dialog is hidden on failure as well, so the view is not left in its
                    // loading state.
                    override fun onFailure(error: String?, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(error,code)
                    }

                })
    }
}
