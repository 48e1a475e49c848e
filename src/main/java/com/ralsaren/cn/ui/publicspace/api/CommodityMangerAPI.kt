/*
 * Declares the Retrofit calls for managing goods: one call lists a user's goods from a
 * caller-built request body, and two form-encoded calls delete goods or take them off sale using a
 * field map. Each call tags its request with the space url_name header and returns an rx
 * Observable of BaseResponse.
 */
package com.ralsaren.cn.ui.publicspace.api

import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface CommodityMangerAPI {
    @Headers("url_name:space")
    @POST("space/space/goodsByUser")
    fun getGoodsByUser(@Body body: RequestBody): Observable<BaseResponse<List<SpaceCommodityInfoBean>>>

    /**
     * The delete and sold-out calls take arbitrary string maps and send them as form fields, so
     * the caller chooses the keys.
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/goods/delGoods")
    fun commodityDelete(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/goods/soldOut")
    fun commoditySoldOut(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>
}
