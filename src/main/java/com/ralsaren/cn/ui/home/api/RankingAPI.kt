/*
 * Groups three Retrofit calls under three url_name header values: space for the ranking list, user
 * for opening a service and order for creating an order.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.IndexGoodsInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * openMyService and addOrder repeat the paths, encodings and types found in IndexAPI. The ranking
 * request sends a string map as the body, while openMyService sends three form fields.
 */
interface RankingAPI {
    /**
     * 获取排行榜数据
     */
    @POST("space/stroll/getPageList")
    @Headers("url_name:space")
    fun getRankingData(@Body body: Map<String, String>): Observable<BaseResponse<List<IndexGoodsInfo>>>
    /**
     * 开通我的服务
     */
    @POST("user/user/v2/openMyService")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun openMyService(@Field("userId") userId: String, @Field("goodsId") goodsId: String, @Field("fileId") fileId: String): Observable<BaseResponse<ServiceRespBean>>

    /**
     * 订单生成
     */
    @Headers("url_name:order")
    @POST("order/order/add")
    fun addOrder(@Body body: MutableMap<String, String>): Observable<BaseResponse<OrderInfoBean>>
}
