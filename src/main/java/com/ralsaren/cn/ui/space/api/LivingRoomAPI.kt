package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 我的会议室接口
 */
interface LivingRoomAPI {

    /**
     * 物联光年、物联网会议室
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/v2/myShareSpaceList")
    fun getLivingRoomList(@FieldMap params: Map<String, String>):
                                            Observable<BaseResponse<MutableList<LivingRoomNewBean>>>

    /**
     *搜索物联光年、物联网会议室
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/searchInShareSpace")
    fun getLivingRoomSearchList(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<MutableList<LivingRoomNewBean>>>

    /**
     * 获取共享空间组成员
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("user/friend/spaceMember/list")
    fun getSpaceMember(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<MutableList<FriendModel>>>
}
