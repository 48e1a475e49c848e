package com.ralsaren.cn.ui.itbar.api

import com.ralsaren.cn.bean.GameBannerModel
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameCouponModel
import com.ralsaren.cn.bean.GameDetailsBean
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.bean.GamePlayBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 游戏
 */
// Kotlin's Map<String, Any> reaches Java as Map<String, ?>, which Retrofit refuses: no wildcards
@JvmSuppressWildcards
interface GameHomeAPI {

    /** 获取游戏信息 */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("internetbar/game/gameDetails")
    fun gameDetails(@FieldMap params: Map<String, String>) : Observable<BaseResponse<GameDetailsBean>>

    /** 获取消费记录 */
    @FormUrlEncoded
    @Headers("url_name:internetbar")
    @POST("internetbar/ugp/queryGameConsume")
    fun gameConsume(@FieldMap params: Map<String, String>) : Observable<BaseResponse<GamePlayBean>>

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

    /** 释放资源 */
    @Headers("url_name:internetbar")
    @POST("internetbar/ugp/releaseResource")
    fun gameReleaseResource(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /** 获取Banner */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("internetbar/game/gameBanner/list")
    fun getBanners(@FieldMap params: Map<String, Any>): Observable<BaseResponse<List<GameBannerModel>>>

    /** 获取优惠券信息 */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("internetbar/game/usingByUserId")
    fun gameCoupon(@Field("userId") userId: String): Observable<BaseResponse<GameCouponModel>>

    /** 热门游戏列表 */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("internetbar/game/heatList")
    fun getGames(@FieldMap params: Map<String, Any>): Observable<BaseResponse<List<GameModel>>>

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
