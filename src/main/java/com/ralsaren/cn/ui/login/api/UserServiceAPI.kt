/*
 * Declares the Retrofit login calls. Password, SMS-code and third-party login send a map as the
 * request body, while sendCode posts form fields. Every call carries the url_name:user header and
 * emits a BaseResponse through RxJava.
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

/**
 * 用户登陆接口
 */

interface UserServiceAPI {
    /**
     * 账号登陆
     */
    @POST("auth/authentication/form")
    @Headers("url_name:user")
    fun login(@Body map: Map<String, String>): Observable<BaseResponse<LoginBean>>

    /**
     * 验证码登陆
     */
    @POST("auth/authentication/mobile")
    @Headers("url_name:user")
    fun loginMsg(@Body map: Map<String, String>): Observable<BaseResponse<LoginBean>>

    /**
     * 第三方登陆接口
     */
    @POST("auth/authentication/third")
    @Headers("url_name:user")
    fun thirdLogin(@Body map: Map<String, String>): Observable<BaseResponse<LoginBean>>

    @POST("user/verificationCode/sendMessage")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun sendCode(@Field("type") type: Int
                 , @Field("phone") phone: String
                 , @Field("phoneAreaCode") phoneAreaCode: String?): Observable<BaseResponse<String>>

}
