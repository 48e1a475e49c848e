/*
 * Edits a note through the user service and deletes chat messages through the msg service.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * deleteChatRecordMsgs sends msgIds as one String form field alongside spaceId and userId, and
 * returns an Int in BaseResponse.
 */
interface NewSpaceDetailChatApi {

    /**
     * 修改笔记
     */
    @Headers("url_name:user")
    @POST("user/notepad/updateNotepad")
    fun editNote(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 移除聊天记录
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/groupChat/deleteMsgs")
    fun deleteChatRecordMsgs(@Field("msgIds") msgIds: String,
                             @Field("spaceId") spaceId: String,
                             @Field("userId") userId: String): Observable<BaseResponse<Int>>
}
