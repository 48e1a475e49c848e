/*
 * Searches the members of a shared space, posting form fields with url_name:space.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * The result is a FriendModel list, the same type the other member-list calls return.
 */
interface SelectFriendApi {
    /**
     * 获取共享空间成员列表
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/searchAtSpace")
    fun getSpaceMember(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<MutableList<FriendModel>>>
}
