/*
 * Fetches the current user's friends' meeting rooms as a list of LivingRoomBean.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.LivingRoomBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 我的好友会议室
 */
interface FriendShareSpaceAPI {

    /**
     * The map is sent as the request body rather than as form fields.
     */
    @Headers("url_name:space")
    @POST("space/space/myFriendSpace")
    fun myFriendSpaceList(@Body params: Map<String, String>): Observable<BaseResponse<MutableList<LivingRoomBean>>>

}
