/*
 * Single Retrofit call that posts a string map body to the msg friendReject path and emits an
 * untyped BaseResponse via RxJava.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RequestFindKeyApi {
    /***
     * 拒绝
     */
    @Headers("url_name:msg")
    @POST("msg/msg/friendReject")
    fun refuse(@Body body: Map<String, String>): Observable<BaseResponse<Any>>
}
