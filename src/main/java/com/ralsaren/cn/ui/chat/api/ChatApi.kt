/*
 * Declares the Retrofit calls for chat messages. Two form-encoded searches return lists of
 * SocialRecordsBean, and the send call returns an untyped result body. Each call gives an RxJava
 * Observable wrapped in BaseResponse and adds a url_name header set to msg.
 */
package com.ralsaren.cn.ui.chat.api

import com.ralsaren.cn.bean.SocialRecordsBean
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

/**
 * Callers pass every form field as a String map, and FieldMap sends each entry as its own form
 * field.
 */
interface ChatApi {

    /**
     * 根据消息内容类型查询
     */
    @FormUrlEncoded
    @POST("msg/chatMsg/getChatByContentType")
    @Headers("url_name:msg")
    fun chatMessageSearch(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<SocialRecordsBean>>>

    /**
     * 根据消息内容类型查询
     */
    @FormUrlEncoded
    @POST("msg/chatMsg/stroageChatByType")
    @Headers("url_name:msg")
    fun chatStorageByType(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<SocialRecordsBean>>>

    /**
     * 发送消息
     */
    @FormUrlEncoded
    @POST("msg/chatMsg/sendMessage")
    @Headers("url_name:msg")
    fun chatSendMessage(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>
}
