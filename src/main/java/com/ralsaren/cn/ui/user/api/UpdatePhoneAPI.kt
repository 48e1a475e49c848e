/*
 * Covers sending and checking verification codes, checking the old phone's code, and changing the
 * number. It also offers two ways to bind a phone: bindPhone with a converted body and
 * userBindPhone with form fields.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface UpdatePhoneAPI {

    @Headers("url_name:user")
    @POST("user/user/bindingPhone")
    fun bindPhone(@Body params: Map<String, String>):
            Observable<BaseResponse<LoginBean>>

    @POST("user/user/userBindingPhone")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun userBindPhone(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>

    /**
     * 检查原手机验证码
     */
    @POST("user/verificationCode/checkCodeForChangePhone")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun checkOldPhone(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Observable<BaseResponse<Void>>

    /**
     * 修改手机号
     */
    @POST("user/verificationCode/changePhone")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun changePhone(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Observable<BaseResponse<Void>>
    /**验证码验证
     *
     */
    @POST("user/verificationCode/checkCode")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun verificationCode(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>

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
