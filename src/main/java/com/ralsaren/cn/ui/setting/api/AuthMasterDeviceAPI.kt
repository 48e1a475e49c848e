/*
 * Retrofit endpoints for changing the master device. A GET sends a verification code for a user
 * ID, and a POST sends a parameter map.
 */
package com.ralsaren.cn.ui.setting.api

import com.ralsaren.cn.bean.UpdatePublicKeyResult
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface AuthMasterDeviceAPI {

    @GET("user/verificationCode/sendKeyMessage")
    @Headers("url_name:user")
    fun sendCode(
            @Query("userId") userId: String
    ): Observable<BaseResponse<Any>>

    @POST("user/user/changePublicKey")
    @Headers("url_name:user")
    fun updateMasterDevice(@Body params: Map<String, @JvmSuppressWildcards Any>)
            : Observable<BaseResponse<UpdatePublicKeyResult>>
}
