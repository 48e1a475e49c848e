/*
 * Retrofit endpoints that post a feedback entry and ask for a version check. Each sends a string
 * map as the body and is tagged with url_name:user.
 */
package com.ralsaren.cn.ui.setting.api

import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface SuggestAPI {

    @Headers("url_name:user")
    @POST("user/feedback/insertFeedback")
    fun feedback(@Body params: Map<String, String>): Observable<BaseResponse<Any>>


    @POST("user/versions/check")
    @Headers("url_name:user")
    fun checkVersion(
            @Body params: Map<String, String>
    ): Observable<BaseResponse<VersionCheckBean>>
}
