/*
 * Declares one form-encoded call to the querySilentMember endpoint of the space service, which
 * returns a list of LiftBanModel.
 */
package com.ralsaren.cn.ui.chat.api

import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface SpeechStateApi {

    /**
     *  禁言
     */

    @FormUrlEncoded
    @POST("space/chat/querySilentMember")
    @Headers("url_name:space")
    fun querySilentMember(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<LiftBanModel>>>

}
