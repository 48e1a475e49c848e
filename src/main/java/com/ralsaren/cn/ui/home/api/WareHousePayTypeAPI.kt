/*
 * Supports paying the warehouse membership fee: listing pay types, showing signing details for an
 * order, signing through Alipay, paying from the wallet with a pay password, and checking whether
 * a phone and pay password are set. Each call returns an Observable, so nothing is sent until it
 * is subscribed.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WareHousePaySingBean
import com.ralsaren.cn.bean.WareHousePayTypeBean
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
 * appSignPay sends its Kotlin parameters under different form names: password goes out as
 * payPassword and amount as ytb. paySignView sends payType as an Int query value together with
 * orderId.
 */
interface WareHousePayTypeAPI {
    /**
     * 获取支付方式
     */
    @POST("space/warehouseMember/getPayTypeList")
    @Headers("url_name:space")
    fun getPayType(@Body body: Map<String, String>): Observable<BaseResponse<WareHousePayTypeBean>>

    /**
     * 仓库会费支付信息展示
     */
    @GET("space/warehouseMember/paySignView")
    @Headers("url_name:space")
    fun paySignView(@Query("payType") payType: Int, @Query("orderId") orderId: String): Observable<BaseResponse<WareHousePaySingBean>>

    /**
     * 支付宝签约
     */
    @POST("order/appsign/zfbSign")
    @Headers("url_name:space")
    fun aliPaySignPay(@Body body: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 钱包
     */
    @POST("order/appsign/paySign")
    @FormUrlEncoded
    @Headers("url_name:space")
    fun appSignPay(@Field("orderId") orderId: String,
                   @Field("userId") userId: String,
                   @Field("payPassword") password: String,
                   @Field("ytb") amount: String): Observable<BaseResponse<Any>>

    /**
     * 检测是否绑定手机和设置密码
     */
    @POST("user/user/isBindingPhonePayPassword")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun checkPhoneAndPwd(@Field("userId") userId: String): Observable<BaseResponse<CheckPhoneAndPwdBean>
            >
}
