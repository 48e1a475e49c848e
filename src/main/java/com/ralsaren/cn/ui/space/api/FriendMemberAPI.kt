package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 好友成员接口
 */
interface FriendMemberAPI {

    /**
     *删除好友
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/friend/delete")
    fun deleteFriend(@Field("userId") userId: String, @Field("friendId") friendId: String, @Field("nickName") nickName: String): Observable<BaseResponse<String>>

    /**
     * 拉人进会议室
     */
    @Headers("url_name:space")
    @POST("space/space/v2/addUsers")
    fun addMember(@Body params: Map<String, String>): Observable<BaseResponse<CreateLivingRoomSucBean>>

    /**
     * 获取好友成员列表
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/friend/list")
    fun getFriends(@Field("userId") userId: String): Observable<BaseResponse<MutableList<FriendModel>>>

    /**
     * 获取未处理的好友请求数目
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/msg/unreadFriendMsg")
    fun getUnReadRequest(@Field("userId") userId: String): Observable<BaseResponse<Int>>

    /**
     * 获取共享空间成员列表
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("user/friend/spaceMember/list")
    fun getSpaceMember(@FieldMap params: Map<String, String>): Observable<BaseResponse<MutableList<FriendModel>>>
}
