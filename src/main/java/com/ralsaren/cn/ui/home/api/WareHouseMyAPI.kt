/*
 * Declares a Retrofit GET that fetches a user's warehouse information. The userId goes in the
 * query string, and the request is tagged with the space url_name header.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.WareHouseUserInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import rx.Observable

interface WareHouseMyAPI {
    /**
     * 获取用户仓库信息
     */
    @GET("space/warehouseMember/warehouseUserInfo")
    @Headers("url_name:space")
    fun getUserInfo(@Query("userId") userId: String): Observable<BaseResponse<WareHouseUserInfo>>
}
