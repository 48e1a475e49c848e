/*
 * Retrofit declarations for friend requests: accepting one, listing pending requests and searching
 * users. Each call is a POST that returns an RxJava Observable of BaseResponse, and its url_name
 * header repeats the first segment of its path.
 */
package com.ralsaren.cn.ui.my.api

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * acceptFriend sends its map as a request body serialized by the converter, while the two list
 * calls send their maps as form fields.
 */
interface AddFriendAPI {

    /**
     * 同意好友
     */
    @Headers("url_name:user")
    @POST("user/friend/add")
    fun acceptFriend(@Body requestMap: Map<String,String>): Observable<BaseResponse<Any>>

    /**
     * 好友申请列表
     */
    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/msg/friendRequestMsg")
    fun friendRequestMsg(@FieldMap requestMap: Map<String,String>) : Observable<BaseResponse<List<FriendModel>>>

    /**
     * 搜索用户
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/user/v2/searchUser")
    fun searchUser(@FieldMap requestMap: Map<String,String>) : Observable<BaseResponse<List<FriendModel>>>
}
