/*
 * Binding calls for third-party login. Two calls on auth paths and one phone-binding call each
 * send a converted body and return a LoginBean. A form-encoded request sends a verification code.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface ThirdLoginAPI {
    @POST("auth/authentication/getOrInsertOpenId1")
    @Headers("url_name:user")
    fun bindPhoneFirst(@Body params: Map<String, String>):
            Observable<BaseResponse<LoginBean>>


    @POST("auth/authentication/insertOpenId")
    @Headers("url_name:user")
    fun bindPhoneNext(@Body params: Map<String, String>):
            Observable<BaseResponse<LoginBean>>

    /**
     * This has the same path, header and types as UpdatePhoneAPI.bindPhone, so the two must change
     * together.
     */
    @POST("user/user/bindingPhone")
    @Headers("url_name:user")
    fun bindPhone(@Body params: Map<String, String>):
            Observable<BaseResponse<LoginBean>>

    /**
     * 发送验证码
     */
    @Headers("url_name:user")
    @POST("user/verificationCode/sendMessage")
    @FormUrlEncoded
    fun sendCode(
        @Field("type") type: Int,
        @Field("phone") phone: String,
        @Field("phoneAreaCode") phoneAreaCode: String?
    ): Observable<BaseResponse<String>>
}
