/*
 * Declares one Retrofit POST that sends a string map as the request body to the version-check path
 * and returns an Observable.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface HomeAPI {
    @Headers("url_name:user")
    @POST("user/versions/check")
    fun checkVersion(@Body body: Map<String, String>): Observable<BaseResponse<VersionCheckBean>>
}
