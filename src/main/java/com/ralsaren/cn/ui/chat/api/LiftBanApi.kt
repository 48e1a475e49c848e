/*
 * Declares the space chat silencing calls for listing members, silencing in batch and unsilencing
 * in batch, each returned as an RxJava Observable.
 */
package com.ralsaren.cn.ui.chat.api

import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface LiftBanApi
{
    /**
     *  禁言
     */

    @FormUrlEncoded
    @POST("space/chat/willUnSilentUsers")
    @Headers("url_name:space")
    fun willUnSilentUsers(@FieldMap params: Map<String, String>):Observable<BaseResponse<List<LiftBanModel>>>

    /**
     * 批量禁言
     */

    @POST("space/chat/batchSilent")
    @Headers("url_name:space")
    fun batchSilent( @Body body: Map<String, @JvmSuppressWildcards Any>):Observable<BaseResponse<Any>>

    /**
     *批量取消禁言
     */
    @FormUrlEncoded
    @POST("space/chat/batchUnSilent")
    @Headers("url_name:space")
    fun batchUnSilent(@FieldMap params: Map<String, String>):Observable<BaseResponse<Any>>

}
