/*
 * Retrofit call that sends a friend request, posting the caller's map as a request body serialized
 * by the converter.
 */
package com.ralsaren.cn.ui.my.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * The Void payload leaves only the response status for callers to use.
 */
interface SendAddAPI {

    /**
     * 发送好友请求
     */
    @Headers("url_name:msg")
    @POST("msg/msg/sendApplyFriend")
    fun sendApplyFriend(@Body requestMap: Map<String,String>) : Observable<BaseResponse<Void>>
}
