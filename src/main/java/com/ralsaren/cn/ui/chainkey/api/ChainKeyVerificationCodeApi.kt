/*
 * Three Retrofit calls under user/. Sending a code takes separate form fields, checking a code
 * takes a form field map, and the random number call posts a string map body. The send and
 * random-number replies carry a String, while the check reply is untyped.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ChainKeyVerificationCodeApi {
    /***
     * 发送验证码
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/verificationCode/sendMessage")
    fun sendCode(@Field("type") type: Int, @Field("phone") phone: String, @Field("phoneAreaCode") phoneAreaCode: String?): Observable<BaseResponse<String>>

    /** 校验验证码接口 */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/verificationCode/checkCode")
    fun verificationCode(@FieldMap fields: Map<String, String>): Observable<BaseResponse<Any>>

    /** 生成随机码*/
    @Headers("url_name:user")
    @POST("user/keyBody/randomNum")
    fun randomNum(@Body body: Map<String, String>): Observable<BaseResponse<String>>
}
