/*
 * Manages warehouse auto-renewal: reading the payment settings, switching autopayType, and signing
 * or cancelling an Alipay renewal agreement. The first two calls send form fields; the Alipay pair
 * sends a string map as the body and gets a String back.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.WareHousePayManagerBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * All four calls carry url_name user even though their paths begin with space or order. The Int
 * autopayType is sent as decimal text.
 */
interface WareHousePayManagerAPI {
    /**
     * 获取自动续费信息
     */
    @POST("space/warehouseMember/paymentManage")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun getWareHousePayManager(@Field("userId") userId: String): Observable<BaseResponse<WareHousePayManagerBean>>

    /**
     * 更新自动续费接口
     */
    @POST("space/warehouseMember/updateAutoRenew")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun updateAutoRenew(@Field("userId") userId: String, @Field("autopayType") autopayType: Int): Observable<BaseResponse<Any>>

    /**
     *  支付宝自动续费签约
     */
    @POST("order/appsign/zfbOnlySign")
    @Headers("url_name:user")
    fun appSignZFB(@Body body: Map<String, String>): Observable<BaseResponse<String>>

    /**
     *  支付宝自动续费取消签约
     */
    @POST("order/appsign/zfbCancelSign")
    @Headers("url_name:user")
    fun appSignZFBCancel(@Body body: Map<String, String>): Observable<BaseResponse<String>>
}
