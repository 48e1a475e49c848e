/*
 * Loads data for the withdrawal screen: whether a phone and payment password are bound, the list
 * of bound bank cards, and withdrawal info fetched by GET with userId as a query parameter.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WithdrawModel
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * checkPhoneAndPwd and getBankCradList repeat declarations from PersonalServiceAPI, ExchangeYTBAPI
 * and BankCardListAPI. Any change to those endpoints has to be made in every interface that
 * declares them.
 */
interface WithDrawAPI {

    /**
     *检查用户是否绑定手机 和支付密码
     */
    @Headers("url_name:user")
    @POST("user/user/isBindingPhonePayPassword")
    @FormUrlEncoded
    fun checkPhoneAndPwd(@Field("userId") userId: String): Observable<BaseResponse<CheckPhoneAndPwdBean>>

    /**
     * 获取已经绑定的银行卡
     */
    @POST("user/bankcard/bankList")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun getBankCradList(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<List<BankModel>>>

    /**
     * 提现信息：余额、本月可提现金额、单笔提现范围
     */
    @GET("user/wallet/withdrawInfo")
    @Headers("url_name:user")
    fun getWithdrawInfo(@Query("userId") userId: String): Observable<BaseResponse<WithdrawModel>>
}
