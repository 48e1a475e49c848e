/*
 * Recharge calls: the configuration list, payment requests on the zfbPay and weixinPay paths built
 * from a converted body, and a form-encoded wallet recharge.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.third.model.WeChatPayModel
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface RechargeServiceAPI {
    /**
     * The list here is non-nullable, while ExchangeYTBAPI declares the same endpoint with a
     * nullable list.
     */
    @Headers("url_name:order")
    @POST("order/config/rechargeConfigList")
    fun rechargeConfig(
    ): Observable<BaseResponse<MutableList<RechargeBean>>>

    @Headers("url_name:order")
    @POST("order/apppay/zfbPay")
    fun rechargeMoney(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<String>>

    /**
     * This call returns a WeChatPayModel in data, while rechargeMoney returns a plain String, so
     * the two payment paths need different handling of the result.
     */
    @Headers("url_name:order")
    @POST("order/apppay/weixinPay")
    fun rechargeWechatMoney(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<WeChatPayModel>>

    @Headers("url_name:user")
    @POST("user/wallet/recharge")
    @FormUrlEncoded
    fun recharge(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>

}
