package com.ralsaren.cn.ui.itbar.api

import com.ralsaren.cn.bean.BillingDetailsBean
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

// Kotlin's Map<String, Any> reaches Java as Map<String, ?>, which Retrofit refuses: no wildcards
@JvmSuppressWildcards
interface BillingAPI {
    /** 加入子区队列 */
    @Headers("url_name:internetbar")
    @FormUrlEncoded
    @POST("internetbar/ugp/wherePlace")
    fun gameQueue(@FieldMap params: Map<String, String>): Observable<BaseResponse<SubareaBean>>

    /** 退出队列 */
    @Headers("url_name:internetbar")
    @FormUrlEncoded
    @POST("internetbar/ugp/exitLine")
    fun gameExitQueue(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 获取子区域列表 */
    @Headers("url_name:internetbar")
    @FormUrlEncoded
    @POST("internetbar/ugp/subareaList")
    fun subareaList(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<SubareaBean>>>

    /** 获取计费列表 */
    @Headers("url_name:internetbar")
    @FormUrlEncoded
    @POST("internetbar/game/gameBillingList")
    fun getBillingList(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<BillingDetailsBean>>>

    /** 添加计费订单 */
    @Headers("url_name:order")
    @POST("order/order/addGameTicketOrder")
    fun addOrder(@Body params: Map<String, String>): Observable<BaseResponse<OrderInfoBean>>

    /** 开始游戏 */
    @Headers("url_name:user", "CONNECT_TIMEOUT:180", "READ_TIMEOUT:180", "WRITE_TIMEOUT:180")
    @POST("internetbar/ugp/insertUgp1")
    fun startPlay(@Body params: Map<String, Any>): Observable<BaseResponse<StartPlayResponse>>

    /** 终止游戏 */
    @Headers("url_name:user")
    @POST("internetbar/ugp/updateUgp")
    fun stopPlay(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 查询正在玩的游戏 */
    @Headers("url_name:user")
    @POST("internetbar/ugp/judgePlayingGame")
    fun judgePlayingGame(@Body params: Map<String, String>): Observable<BaseResponse<GameBean>>

    /** 查询是否玩过 */
    @Headers("url_name:user")
    @POST("internetbar/ugp/findUserGamePlay")
    fun findUserGamePlay(@Body params: Map<String, String>): Observable<BaseResponse<Boolean>>
}
