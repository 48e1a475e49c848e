package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.IndexDataInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.UserResponse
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
 * 首页表相关接口
 */
interface IndexAPI {
    /**
     * 获取首页信息
     */
    @POST("space/stroll/strollList")
    @FormUrlEncoded
    @Headers("url_name:space")
    fun indexData(@Field("userId") userId: String): Observable<BaseResponse<IndexDataInfo>>

    /**
     * 获取用户信息
     */
    @POST("user/user/info")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun getUserInfo(@Field("userId") userId: String): Observable<BaseResponse<UserResponse>>

    /**
     * 开通我的服务
     */
    @POST("user/user/v2/openMyService")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun openMyService(@Field("userId") userId: String, @Field("goodsId") goodsId: String, @Field("fileId") fileId: String): Observable<BaseResponse<ServiceRespBean>>

    /**
     * 删除任务记录
     */
    @POST("user/userDevice/v2/deleteDeviceLogSelf")
    @Headers("url_name:user")
    fun deleteTask(@Body body: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 根据二维码获取公钥
     */
    @GET("user/idenQr/getPublicKeyByIdenQr")
    @Headers("url_name:user")
    fun getPbKeyBySimplecode(@Query("qrCode") qrCode: String): Observable<BaseResponse<String>>

    /**
     * 生成二维码记录
     */
    @POST("user/qrcode/scan")
    @Headers("url_name:user")
    fun QRCodeScanRecord(@Body body: MutableMap<String, String>): Observable<BaseResponse<Any>>
    /**
     * 取消二维码绑定
     */
    @POST("user/qrcode/cancel")
    @Headers("url_name:user")
    fun QRCodeScanCancel(@Body body: MutableMap<String, String>): Observable<BaseResponse<Any>>
    /**
     * 二维码绑定
     */
    @POST("user/qrcode/bind")
    @Headers("url_name:user")
    fun QRCodeScanBind(@Body body: MutableMap<String, String>): Observable<BaseResponse<Any>>
    /**
     * 订单生成
     */
    @Headers("url_name:order")
    @POST("order/order/add")
    fun addOrder(@Body body: MutableMap<String, String>): Observable<BaseResponse<OrderInfoBean>>
}
