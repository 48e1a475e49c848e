/*
 * Declares a Retrofit GET that applies for warehouse activation. It passes userId in the query
 * string, and the response carries an Int.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import rx.Observable

interface WareHouseActivateAPI {
    /**
     * 申请激活
     */
    @GET("space/warehouseMember/applyActivateWareHouse")
    @Headers("url_name:space")
    fun applyActivate(@Query("userId") userId: String): Observable<BaseResponse<Int>>
}
