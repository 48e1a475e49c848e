/*
 * Single Retrofit call that posts a string map body to the msg friendAgreet path and emits an
 * untyped BaseResponse via RxJava.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RequestFindKeyRandomApi {
    /***
     * 同意
     */
    @Headers("url_name:msg")
    @POST("msg/msg/friendAgreet")
    fun agree(@Body body: Map<String, String>): Observable<BaseResponse<Any>>
}
