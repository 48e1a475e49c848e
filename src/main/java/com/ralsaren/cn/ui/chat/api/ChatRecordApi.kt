/*
 * Declares the Retrofit calls that load chat records, each returned as an RxJava Observable of a
 * BaseResponse.
 */
package com.ralsaren.cn.ui.chat.api

import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.greendao.model.ChatRecordModel

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

/**
 * getChatRecordData posts its map as a request body through the configured converter and gets one
 * ChatRecordInfo back. getMyChatRecordData sends form fields and gets a list of ChatRecordModel
 * back.
 */
interface ChatRecordApi {

    /**
     * 社交聊天记录
     */
    @Headers("url_name:msg")
    @POST("msg/groupChat/v4/list")
    fun getChatRecordData(@Body params: Map<String, String>): Observable<BaseResponse<ChatRecordInfo>>

    /**
     *  我的聊天记录
     */
    @FormUrlEncoded
    @POST("msg/chatMsg/MeToRecored")
    @Headers("url_name:msg")
    fun getMyChatRecordData(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<ChatRecordModel>>>

}
