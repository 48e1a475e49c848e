/*
 * Declares the Retrofit calls behind a space detail screen. They list a user's goods and the goods
 * shared with them, open a service, add an order, and list, save and delete comments. Every method
 * returns an rx Observable of BaseResponse and sets a url_name header naming the space, user,
 * order or msg backend.
 */
package com.ralsaren.cn.ui.publicspace.api

import com.ralsaren.cn.bean.CommentInfoBean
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

interface SpaceDetailAPI {
    /**
     * The body is a raw RequestBody, so the caller sets both its content and its media type.
     */
    @Headers("url_name:space")
    @POST("space/space/goodsByUser")
    fun getGoodsByUser(@Body body: RequestBody): Observable<BaseResponse<List<SpaceCommodityInfoBean>>>

    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/user/v2/openMyService")
    fun openMyService(
        @Field("userId") userId: String,
        @Field("goodsId") goodsId: String,
        @Field("fileId") fileId: String
    ): Observable<BaseResponse<ServiceRespBean>>

    /**
     * The order map goes out as the request body, unlike the form-encoded calls around it.
     */
    @Headers("url_name:order")
    @POST("order/order/add")
    fun addOrder(@Body params: Map<String, String>): Observable<BaseResponse<OrderInfoBean>>

    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/comment/list")
    fun getComments(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<CommentInfoBean>>>

    @Headers("url_name:msg")
    @POST("msg/comment/save")
    fun sendComment(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * Shared goods are requested with form fields taken from the map, while own goods use a raw
     * body.
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/shareMe/goods")
    fun getShareGoods(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<SpaceCommodityInfoBean>>>
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/comment/deleteReply")
    fun deleteComment(@Field("id") id: String): Observable<BaseResponse<Any>>
}
