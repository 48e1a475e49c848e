/*
 * Retrofit calls for the user's orders: listing them, cancelling one and listing game orders. The
 * two listing calls send form fields, and cancellation sends its map as a request body serialized
 * by the converter.
 */
package com.ralsaren.cn.ui.my.api

import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface MyOrderAPI {

    /**
     * 获取我的订单
     */
    @FormUrlEncoded
    @Headers("url_name:order")
    @POST("order/order/list")
    fun getMyOrders(@FieldMap requestMap:Map<String,String>) : Observable<BaseResponse<List<OrderInfoBean>>>


    /**
     *  取消订单
     */
    @Headers("url_name:order")
    @POST("order/order/cancel")
    fun cancelOrder(@Body requestMap: Map<String, String>) : Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @Headers("url_name:order")
    @POST("order/order/gameOrderList")
    fun  gameOrder(@FieldMap params:Map<String, @JvmSuppressWildcards Any>) : Observable<BaseResponse<List<OrderInfoBean>>>

}
