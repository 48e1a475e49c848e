/*
 * Friend and session calls. getFriendInfo and livingRoomList send their map as a converted request
 * body, while deleteFriend sends three named form fields.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.PrivateChatLivingRoomBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * getFriendInfo matches PersonalServiceAPI.getFriendInfo in path, header and types. The three
 * deleteFriend fields are non-null Strings, so all three are always included in the form.
 */
interface ImcoreUserServiceAPI {
    /**
     * 获取好友信息
     */
    @POST("user/user/homePage")
    @Headers("url_name:user")
    fun getFriendInfo(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<FriendSpaceBean>>

    /**
     * 删除私聊不保存聊天好友
     */
    @POST("user/friend/delete")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun deleteFriend(
        @Field("userId") userId: String,
        @Field("friendId") friendId: String,
        @Field("nickName") nickName: String
    ): Observable<BaseResponse<String>>

    /**
     * 获取会话列表
     */
    @Headers("url_name:space")
    @POST("space/space/v2/meCustomerMeetings")
    @JvmSuppressWildcards
    fun livingRoomList(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<PrivateChatLivingRoomBean>>
}
