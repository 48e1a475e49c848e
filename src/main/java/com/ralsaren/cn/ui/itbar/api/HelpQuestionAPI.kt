package com.ralsaren.cn.ui.itbar.api

import com.ralsaren.cn.bean.HelpQuestionInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 帮助问题
 */
// Kotlin's Map<String, Any> reaches Java as Map<String, ?>, which Retrofit refuses: no wildcards
@JvmSuppressWildcards
interface HelpQuestionAPI {

    /** 获取帮助问题列表 */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("internetbar/questionAnswer/list")
    fun getHelpQuestions(@FieldMap params: Map<String, Any>): Observable<BaseResponse<HelpQuestionInfo>>

    /** 获取答案 */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("internetbar/questionAnswer/answerById")
    fun getAnswer(@Field("qwId") qwId: String): Observable<BaseResponse<Map<String, String>>>
}
