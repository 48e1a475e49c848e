/*
 * Handles a warehouse upgrade: getCapacityMember fetches the base and member capacity data needed
 * for an upgrade, upgrade takes the chosen warehouseMemberBaseId and returns order information,
 * and the last two calls set auto-renewal and start an Alipay signing.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.bean.WareHouseUpgradeOrderInfo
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
 * upgrade declares both its Observable and the BaseResponse inside it as nullable, so Kotlin
 * callers must check both levels. updateAutoRenew and appSignZFB match WareHousePayManagerAPI in
 * path, header and fields.
 */
interface WareHouseUpgradeAPI {
    /**
     * 查询升级需要的仓库基数和会员容量
     */
    @GET("space/warehouseMember/capacityAndMemberList")
    @Headers("url_name:space")
    fun getCapacityMember(@Query("userId") userId: String): Observable<BaseResponse<WareHouseUpgradeBean>>

    /**
     * 仓库升级，生成订单信息
     */
    @GET("space/warehouseMember/warehouseUpgrade")
    @Headers("url_name:space")
    fun upgrade(@Query("userId") userId: String, @Query("warehouseMemberBaseId") warehouseMemberBaseId: String): Observable<BaseResponse<WareHouseUpgradeOrderInfo?>?
            >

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

}
