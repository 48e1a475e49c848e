/*
 * Retrofit endpoints for password work, all tagged with the url_name:user header. Updating the
 * login password, resetting the payment password and logging in send JSON body maps, while sending
 * a verification code posts form fields.
 */
package com.ralsaren.cn.ui.setting.api

import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface ResetPwdAPI {

    @Headers("url_name:user")
    @POST("user/user/updatePassword")
    fun resetPwd(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    @Headers("url_name:user")
    @POST("user/user/resetPayPassword")
    fun resetPaymentPwd(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    @Headers("url_name:user")
    @POST("auth/authentication/form")
    fun login(@Body params: Map<String, String>): Observable<BaseResponse<LoginBean>>

    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/verificationCode/sendMessage")
    fun sendCode(
            @Field("type") type: Int
            , @Field("phone") phone: String
            , @Field("phoneAreaCode") phoneAreaCode: String?): Observable<BaseResponse<String>>
}
