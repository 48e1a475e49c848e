/*
 * Declares the Retrofit endpoints for the wallet and order flows: balance lookup, evidence upload
 * for paid or cancelled orders, cancel, pay, payment password check and phone/password binding
 * check. Every method returns an RxJava Observable of BaseResponse, and the request is made only
 * when that Observable is subscribed. Each call carries a url_name header of either user or order.
 */
package com.ralsaren.cn.ui.order.api

import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface CommodityOrderAPI {
    /**
     * 获取余额信息
     */
    @GET("user/wallet/userId")
    @Headers("url_name:user")
    fun getUserWalletInfo(@Query("userId") userId: String): Observable<BaseResponse<WalletInfoBean>>
    /**
     * 非保证金订单 订单文件上传
     */
    @FormUrlEncoded
    @Headers("url_name:order")
    @POST("order/order/pay/add/evidence")
    fun payProveOrder(@FieldMap params: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 取消保证金订单 凭证上传
     */
    @FormUrlEncoded
    @Headers("url_name:order")
    @POST("order/order/cancle/add/evidence")
    fun cancelDepositOrder(@FieldMap params: Map<String, String>): Observable<BaseResponse<String>>
    /**
     * 取消订单
     */
    @Headers("url_name:order")
    @POST("order/order/cancel")
    fun cancelOrder(@Body params: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     * 支付订单
     */
    @Headers("url_name:order")
    @POST("order/order/pay")
    fun payOrder(@Body params: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     * 校验支付密码
     */
    @Headers("url_name:order")
    @POST("order/order/check/paypassword")
    fun checkPayPwd(@Body params: Map<String, String>): Observable<BaseResponse<Any>>
    /**
     * 查询是否绑定手机号支付密码
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/user/isBindingPhonePayPassword")
    fun checkPhoneAndPwd(@Field("userId") userId: String): Observable<BaseResponse<CheckPhoneAndPwdBean>>
}
