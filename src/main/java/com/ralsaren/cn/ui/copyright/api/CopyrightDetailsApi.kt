/*
 * Retrofit endpoints for a single certificate: adding it, viewing, deleting and resubmitting it,
 * checking its order and reading the user's real-name data. Only checkOrder carries
 * url_name:order, while every other call carries url_name:space. addProve, proveResubmit and
 * checkOrder all yield OrderInfoBean, and deleteProve leaves the body untyped as Any.
 */
package com.ralsaren.cn.ui.copyright.api

import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ProveDetailsBean
import com.ralsaren.cn.http.data.response.BaseResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

import rx.Observable

interface CopyrightDetailsApi {

    //添加证书
    @Multipart
    @POST("space/prove/addProve")
    @Headers("url_name:space")
    fun addProve(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part map: List<MultipartBody.Part>) : Observable<BaseResponse<OrderInfoBean>>

    //查看订单
    @FormUrlEncoded
    @POST("order/order/selectByPrimaryKey")
    @Headers("url_name:order")
    fun checkOrder(@Field("orderId") orderId: String) : Observable<BaseResponse<OrderInfoBean>>

    //删除证书
    @FormUrlEncoded
    @POST("space/prove/delete")
    @Headers("url_name:space")
    fun deleteProve(@Field("proveId") proveId: String) : Observable<BaseResponse<Any>>

    //证书重新提交
    @FormUrlEncoded
    @POST("space/prove/resubmit")
    @Headers("url_name:space")
    fun proveResubmit(@Field("proveId") proveId: String) : Observable<BaseResponse<OrderInfoBean>>

    //查看证书详情
    @FormUrlEncoded
    @POST("space/prove/selectById")
    @Headers("url_name:space")
    fun proveDetails(@Field("proveId") proveId: String) : Observable<BaseResponse<ProveDetailsBean>>

    //获取用户实名认证信息
    @FormUrlEncoded
    @POST("space/prove/queryUserRealnameAndIdnumber")
    @Headers("url_name:space")
    fun queryUserRealNameIdNum(@Field("userId") userId: String) : Observable<BaseResponse<String>>

}
