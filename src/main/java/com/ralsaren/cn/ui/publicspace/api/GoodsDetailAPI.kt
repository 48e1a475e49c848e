/*
 * Declares the Retrofit calls behind a goods detail screen. They fetch one goods record, open a
 * service, create orders, and list, save and delete comments. Each call names its backend through
 * a url_name header (space, user, order or msg) and returns an rx Observable wrapped in
 * BaseResponse.
 */
package com.ralsaren.cn.ui.publicspace.api

import com.ralsaren.cn.bean.CommentInfoBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface GoodsDetailAPI {
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/goods/getGoodsDtoById")
    fun getGoodsDetail(@FieldMap params: Map<String, String>): Observable<BaseResponse<SpaceCommodityInfoBean>>

    /**
     * openMyServiceNew and openMyService post the same three form fields to the same v2 path.
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/user/v2/openMyService")
    fun openMyServiceNew(
        @Field("userId") userId: String,
        @Field("goodsId") goodsId: String,
        @Field("fileId") fileId: String
    ): Observable<BaseResponse<ServiceRespBean>>

    /**
     * addOrderNew posts to the v2 order path and addOrder to the older one; both send the map as
     * the request body rather than as form fields.
     */
    @Headers("url_name:order")
    @POST("order/order/v2/add")
    fun addOrderNew(@Body params: Map<String, String>): Observable<BaseResponse<OrderInfoBean>>

    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/user/v2/openMyService")
    fun openMyService(
        @Field("userId") userId: String,
        @Field("goodsId") goodsId: String,
        @Field("fileId") fileId: String
    ): Observable<BaseResponse<ServiceRespBean>>

    @Headers("url_name:order")
    @POST("order/order/add")
    fun addOrder(@Body params: Map<String, String>): Observable<BaseResponse<OrderInfoBean>>

    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/comment/list")
    fun getComments(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<CommentInfoBean>>>

    /**
     * Saving a comment sends its map as the body, while listing comments sends form fields.
     */
    @Headers("url_name:msg")
    @POST("msg/comment/save")
    fun sendComment(@Body params: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     * Deleting needs only the reply id as a single form field.
     */
    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/comment/deleteReply")
    fun deleteComment(@Field("id") id: String): Observable<BaseResponse<Any>>

}
