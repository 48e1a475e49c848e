/*
 * Declares two Retrofit calls for the space shop detail. One reads a room's service history as
 * SpaceServiceInfo items, which is the type that SpaceDetailShopAdapter shows, and the other opens
 * a service for a user and goods.
 */
package com.ralsaren.cn.ui.publicspace.api

import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceServiceInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface SpaceDetailShopAPI {
    /**
     * The query keys come entirely from the caller's map and are sent as form fields.
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/selectRoomHistory")
    fun getSpaceService(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<SpaceServiceInfo>>>

    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/user/v2/openMyService")
    fun openMyService(
        @Field("userId") userId: String,
        @Field("goodsId") goodsId: String,
        @Field("fileId") fileId: String
    ): Observable<BaseResponse<ServiceRespBean>>

}
