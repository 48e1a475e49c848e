package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 会议室管理员接口
 */
interface LivingRoomAdminstratorsAPI {

    /**
     * 访问新空间组成员接口
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/permissions/member/permissions/list")
    fun getSpacePermissionMember(@FieldMap params: Map<String, String>):
                Observable<BaseResponse<MutableList<FriendModel>>>

    /**
     * 修改会议室管理员
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/permissions/setWarden")
    fun setWarden(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 修改会议室管理员
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/permissions/setWardens")
    fun setAllWarden(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<Any>>
}
