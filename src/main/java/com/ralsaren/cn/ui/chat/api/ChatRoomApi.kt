/*
 * Declares the chat room calls for loading records, sending a message, saving the translation
 * setting and translating text, each returned as an RxJava Observable.
 */
package com.ralsaren.cn.ui.chat.api

import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.bean.TranslateResultInfo
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface ChatRoomApi {

    /**
     * 社交聊天记录
     */
    @Headers("url_name:msg")
    @POST("msg/groupChat/v4/list")
    fun getChatRecordData(@Body params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<ChatRecordInfo>>

    /**
     * 社交消息发送
     */
    @Headers("url_name:msg")
    @POST("msg/groupChat/v4/send")
    fun sendMsg(@Body params: Map<String, String>): Observable<BaseResponse<Boolean>>

    /**
     * 聊天室翻译配置
     */
    @Headers("url_name:msg")
    @POST("msg/groupChat/translation/setting")
    fun settingTranslate(@Body params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<Boolean>>

    /**
     * 百度翻译
     */
    @FormUrlEncoded
    @POST("http://api.fanyi.baidu.com/api/trans/vip/translate")
    fun translate(@FieldMap params: Map<String, String>): Observable<TranslateResultInfo>

}
