/*
 * Declares a Retrofit call that posts a prebuilt RequestBody to the third-party login path, which
 * is the same path UserServiceAPI reaches with a map body.
 */
package com.ralsaren.cn.ui.login.api

import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 第三方登陆接口
 */
interface ThirdServiceAPI {
    @POST("auth/authentication/third")
    @Headers("url_name:user")
    fun thirdLogin(@Body body: RequestBody): Observable<BaseResponse<LoginBean>>
}
