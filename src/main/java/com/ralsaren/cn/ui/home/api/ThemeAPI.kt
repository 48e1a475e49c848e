/*
 * Declares one Retrofit POST that changes the theme background. It sends a string map whose values
 * may be null as the body.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface ThemeAPI {
    /**
     * 修改主题背景
     */
    @POST("user/themeBackDrop/change")
    @Headers("url_name:user")
    fun updateSystemTheme(@Body body: Map<String, String?>): Observable<BaseResponse<Any>>
}
