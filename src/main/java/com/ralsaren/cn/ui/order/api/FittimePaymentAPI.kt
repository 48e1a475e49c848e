/*
 * Retrofit endpoints for the imcorepay flow: fetch an order by id, pay it with a body map, and ask
 * whether the user has bound a phone and payment password. Each returns an Observable that sends
 * its request on subscription.
 */
package com.ralsaren.cn.ui.order.api

import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.FittimeOrderBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * checkPhoneAndPwd repeats CommodityOrderAPI's path and header, while getOrderInfo uses an order/
 * path with the user url_name header.
 */
interface FittimePaymentAPI {
    /**
     *查询订单
     */
    @GET("order/imcorepay/order")
    @Headers("url_name:user")
    fun getOrderInfo(@Query("orderId") orderId: String): Observable<BaseResponse<FittimeOrderBean>>
    /**
     * 支付订单
     */
    @Headers("url_name:order")
    @POST("order/imcorepay/pay")
    fun payOrder(@Body params: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     * 查询是否绑定手机号支付密码
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/user/isBindingPhonePayPassword")
    fun checkPhoneAndPwd(@Field("userId") userId: String): Observable<BaseResponse<CheckPhoneAndPwdBean>>
}
