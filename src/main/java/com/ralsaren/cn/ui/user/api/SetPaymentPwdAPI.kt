/*
 * Payment-password calls: sending a verification code, updating the password from a converted
 * body, and setting a new password or confirming the old one from form fields.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface SetPaymentPwdAPI {

    /**
     * When phoneAreaCode is null, Retrofit leaves that field out of the form instead of sending it
     * empty. ThirdLoginAPI and UpdatePhoneAPI repeat this same declaration.
     */
    @Headers("url_name:user")
    @POST("user/verificationCode/sendMessage")
    @FormUrlEncoded
    fun sendCode(
        @Field("type") type: Int,
        @Field("phone") phone: String,
        @Field("phoneAreaCode") phoneAreaCode: String?
    ): Observable<BaseResponse<String>>

    @POST("user/user/updatePayPassword")
    @Headers("url_name:user")
    fun setPaymentPwd(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    @POST("user/user/settingPayPassword")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun setPaymentPwdNew(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>

    @POST("user/user/confirmOldPayPassword")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun checkPaymentPwd(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>
}
