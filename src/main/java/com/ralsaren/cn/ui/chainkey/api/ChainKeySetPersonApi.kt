/*
 * Single Retrofit call that posts a string map body to the sendPassword path and emits an untyped
 * BaseResponse via RxJava.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ChainKeySetPersonApi {
    @Headers("url_name:user")
    @POST("user/keyBody/sendPassword")
    fun addChainKey(@Body body: Map<String, String>): Observable<BaseResponse<Any>>

}
