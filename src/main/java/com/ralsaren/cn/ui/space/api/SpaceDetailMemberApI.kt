/*
 * Retrofit calls for removing a member from a space and for leaving a space, both POSTs on the
 * space service with a body-less BaseResponse<Void>.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * deleteMember sends its map as form fields, while quitSpace sends it as URL query parameters even
 * though it is a POST.
 */
interface SpaceDetailMemberApI {
    /**
     * 删除成员
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/v2/delete/user")
    fun deleteMember(@FieldMap map: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<Void>>

    /**
     * 退出空间
     */
    @Headers("url_name:space")
    @POST("space/space/exit")
    fun quitSpace(@QueryMap map: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<Void>>
}
