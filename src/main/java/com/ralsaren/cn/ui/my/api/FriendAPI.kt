/*
 * Retrofit calls for deleting a friend, adding or removing group members and listing friends.
 * Their paths, headers and signatures match the first four calls of CheckFriendAPI, so either
 * interface reaches the same endpoints.
 */
package com.ralsaren.cn.ui.my.api

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface FriendAPI{

    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/friend/delete")
    fun deleteFriend(@Field("userId") userId:String,
                     @Field("friendId") friendId:String,
                     @Field("nickName") nickName:String): Observable<BaseResponse<String>>

    /**
     * With a Void payload, callers learn only success or failure from the BaseResponse.
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/add/users")
    fun addMember(@FieldMap data: Map<String, String>): Observable<BaseResponse<Void>>

    /**
     * 删除群成员
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/v2/delete/user")
    fun deleteMember(@FieldMap data: Map<String, String>): Observable<BaseResponse<Void>>

    /**
     * 获取好友列表
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/friend/list")
    fun getFriends(@Field("userId") userId: String): Observable<BaseResponse<List<FriendModel>>>

}
