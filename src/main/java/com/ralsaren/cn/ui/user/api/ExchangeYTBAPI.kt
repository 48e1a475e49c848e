/*
 * Groups three calls: the recharge configuration list, an exchange posted to the revenueToAmount
 * path with its map sent as a converted body, and a form-encoded check of whether the user has
 * bound a phone and a payment password.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * Describe:兑换游提币
 */
interface ExchangeYTBAPI {
    /**
     * This call has no parameters and no form encoding, so Retrofit sends the POST with an empty
     * body. Unlike RechargeServiceAPI.rechargeConfig, the list here is nullable, so callers must
     * handle a null data field.
     */
    @Headers("url_name:order")
    @POST("order/config/rechargeConfigList")
    fun rechargeConfig(
    ): Observable<BaseResponse<MutableList<RechargeBean>?>>

    /**
     * 兑换游提币
     */
    @Headers("url_name:user")
    @POST("user/wallet/revenueToAmount")
    fun exchangeYTB(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<Any>>


    /**
     *检查用户是否绑定手机 和支付密码
     */
    @Headers("url_name:user")
    @POST("user/user/isBindingPhonePayPassword")
    @FormUrlEncoded
    fun checkPhoneAndPwd(@Field("userId") userId: String): Observable<BaseResponse<CheckPhoneAndPwdBean>>
}
