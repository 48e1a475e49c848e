/*
 * Declares three form-encoded Retrofit POSTs for notifications, all tagged with the msg url_name
 * header: listing and clearing by user id, and deleting chosen notifications.
 */
package com.ralsaren.cn.ui.message.api

import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 通知
 */
interface NotificationNewAPI {

    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/notify/notifyList")
    fun getNotificationList(@Field("userId") id: String): Observable<BaseResponse<List<NotificationItemBean>>>

    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/notify/deleteAll")
    fun deleteAllNotification(@Field("userId") id: String): Observable<BaseResponse<Any>>

    /**
     * All chosen ids travel together as one string in the single notifyIds field.
     */
    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/notify/deleteList")
    fun deleteNotification(@Field("notifyIds") id: String): Observable<BaseResponse<Any>>
}
