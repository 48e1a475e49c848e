/*
 * Declares the Retrofit calls for message lists, message counts, one-to-one and searched friend
 * messages, and accepting or refusing friend requests. Each call returns an RxJava Observable of
 * BaseResponse. Every call carries a url_name header: msg for message paths and user for friend
 * paths.
 */
package com.ralsaren.cn.ui.message.api

import com.ralsaren.cn.bean.FriendMsgInfoBean
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 消息API
 */
interface MessageAPI {


    /**
     * Body-annotated calls send the map as the request body through the configured converter,
     * whereas the FormUrlEncoded calls send each map entry as a form field.
     */
    @Headers("url_name:msg")
    @POST("msg/msg/list")
    fun getMsgList(@Body params: Map<String, String>): Observable<BaseResponse<List<MessageInfoBean>>>

    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/chatMsg/oneToOneMessageList")
    fun oneToOneMsg(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<FriendMsgInfoBean>>>

    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/chatMsg/messageListSearch")
    fun oneToOneMsgSearch(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<FriendMsgInfoBean>>>



    @Headers("url_name:msg")
    @POST("msg/msg/num")
    fun getMsgNum(@Body params: Map<String, String>): Observable<BaseResponse<List<MsgNumBean>>>




    @Headers("url_name:user")
    @POST("user/friend/add")
    fun acceptFriend(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    @Headers("url_name:user")
    @POST("user/friend/refuse")
    fun refuseFriend(@Body params: Map<String, String>): Observable<BaseResponse<Any>>




}
