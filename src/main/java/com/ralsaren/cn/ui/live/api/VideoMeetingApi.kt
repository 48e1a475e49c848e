/*
 * Retrofit endpoints for the video meeting feature, each posting a string map as the body and
 * emitting the wrapped result through an RxJava Observable.
 */
package com.ralsaren.cn.ui.live.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface VideoMeetingApi {

    /**
     * Both calls carry the same url_name header value.
     */
    @Headers("url_name:space")
    @POST("space/videometting/untreated")
    fun fetchUntreated(@Body map: Map<String, String>): Observable<BaseResponse<Boolean>>

    @Headers("url_name:space")
    @POST("space/videometting/iosCallPush")
    fun pushIosCall(@Body map: Map<String, String>): Observable<BaseResponse<Any>>

}
