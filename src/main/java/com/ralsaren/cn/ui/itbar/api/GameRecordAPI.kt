package com.ralsaren.cn.ui.itbar.api

import com.ralsaren.cn.bean.GameRecordModel
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 游戏记录
 */
// Kotlin's Map<String, Any> reaches Java as Map<String, ?>, which Retrofit refuses: no wildcards
@JvmSuppressWildcards
interface GameRecordAPI {

    /** 获取游戏记录 */
    @FormUrlEncoded
    @Headers("url_name:internetbar")
    @POST("internetbar/game/gameRecodeList")
    fun getGameRecord(@FieldMap params: Map<String, Any>): Observable<BaseResponse<List<GameRecordModel>>>
}
