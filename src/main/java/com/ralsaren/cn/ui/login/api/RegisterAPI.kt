/*
 * Declares the Retrofit calls used during sign-up: requesting an SMS code, checking an invitation
 * code and registering. Each call returns an RxJava Observable of a BaseResponse wrapper.
 */
package com.ralsaren.cn.ui.login.api

import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface RegisterAPI {

    @POST("user/verificationCode/sendMessage")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun sendCode(@Field("type") type: Int, @Field("phone") params: String
                 , @Field("phoneAreaCode") phoneAreaCode: String?): Observable<BaseResponse<String>>

    @POST("user/user/judgeCode")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun checkInvitationCode(@Field("code") code: String): Observable<BaseResponse<Any>>

    /**
     * Unlike the other two calls, this sends the map as the request body through the configured
     * converter, not as form fields.
     */
    @POST("auth/authentication/registryNew")
    @Headers("url_name:user")
    fun register(@Body map: Map<String, String>): Observable<BaseResponse<LoginBean>>
}
