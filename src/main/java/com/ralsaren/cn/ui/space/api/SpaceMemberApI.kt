/*
 * Retrofit calls for listing a space's members as FriendModel entries and for leaving a space,
 * each a POST tagged for the space service.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * getSpaceMember posts form fields under a user/friend path; quitSpace uses the same exit path and
 * query-map form as SpaceDetailMemberApI.quitSpace.
 */
interface SpaceMemberApI {
    /**
     * 空间成员列表
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("user/friend/spaceMember/list")
    fun getSpaceMember(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<MutableList<FriendModel>>>

    /**
     * 退出空间
     */
    @Headers("url_name:space")
    @POST("space/space/exit")
    fun quitSpace(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<Void>>
}
