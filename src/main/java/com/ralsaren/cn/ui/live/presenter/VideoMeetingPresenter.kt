/*
 * Fires the two video meeting requests through the inherited api and subscribe helper, each with a
 * body map of userId and spaceId. Results go to nested subscribers that only log or drop them.
 */
package com.ralsaren.cn.ui.live.presenter

import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.live.api.VideoMeetingApi

class VideoMeetingPresenter:BasePresenter2<VideoMeetingApi, IBaseView>(){

    fun queryUntreated(userId: String, spaceId: String){
        val map= mapOf(Pair("userId", userId), Pair("spaceId", spaceId))
        subscribe(api.fetchUntreated(map), ConferenceCallback())
    }

    fun notifyIosCall(userIds: String, spaceId: String){
        // The userIds argument is sent unchanged under the singular key userId.
        val map= mapOf(Pair("userId", userIds), Pair("spaceId", spaceId))
        subscribe(api.pushIosCall(map), IosPushCallback())
    }



    /**
     * Logs success, and logs a failure message, with a null message logged as an empty string.
     */
    class ConferenceCallback : ResponseSubscriber<BaseResponse<Boolean>>() {

        override fun onSuccess(response: BaseResponse<Boolean>?) {
            Logger.debug("VideoConference onSuccess")
        }

        override fun onFailure(msg: String?, code: Int) {
            Logger.error(msg ?: "")
        }
    }

    /**
     * Ignores both outcomes, so callers get no feedback from this push.
     */
    class IosPushCallback :ResponseSubscriber<BaseResponse<Any>>(){
        override fun onSuccess(response: BaseResponse<Any>?) {

        }

        override fun onFailure(msg: String?, code: Int) {

        }

    }
}
