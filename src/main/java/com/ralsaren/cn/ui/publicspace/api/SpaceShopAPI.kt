/*
 * Declares the Retrofit calls for a space shop screen. They list a user's goods and the goods
 * shared with them, open a service and add an order, and each returns an rx Observable of
 * BaseResponse. The url_name header picks the space, user or order backend for each request.
 */
package com.ralsaren.cn.ui.publicspace.api

import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface SpaceShopAPI {
    /**
     * The listing query is a caller-built RequestBody and is not form-encoded.
     */
    @Headers("url_name:space")
    @POST("space/space/goodsByUser")
    fun getGoodsByUser(@Body body: RequestBody): Observable<BaseResponse<List<SpaceCommodityInfoBean>>>

    /**
     * The user, goods and file ids are all required non-null strings sent as separate form fields.
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/user/v2/openMyService")
    fun openMyService(
        @Field("userId") userId: String,
        @Field("goodsId") goodsId: String,
        @Field("fileId") fileId: String
    ): Observable<BaseResponse<ServiceRespBean>>

    /**
     * The order parameters are sent as the request body, not as form fields.
     */
    @Headers("url_name:order")
    @POST("order/order/add")
    fun addOrder(@Body params: Map<String, String>): Observable<BaseResponse<OrderInfoBean>>

    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/shareMe/goods")
    fun getShareGoods(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<SpaceCommodityInfoBean>>>
}
