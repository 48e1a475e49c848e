/*
 * Retrofit endpoint that posts a string map as the request body and emits the wrapped reply
 * through an RxJava Observable.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AddChainKeyApi {
    @Headers("url_name:user")
    @POST("user/keyHead/checkout")
    fun chainKeyVertify(@Body body: Map<String, String>): Observable<BaseResponse<Any>>
}
