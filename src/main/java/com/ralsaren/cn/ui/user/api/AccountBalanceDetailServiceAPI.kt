package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.AccountBalanceDetailBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * Retrofit service for the detailed balance log; the call returns Observable and nothing is sent until it
 * is subscribed.
 */
interface AccountBalanceDetailServiceAPI {
    /**
     * FormUrlEncoded needs at least one field, so an empty params map fails when the request is
     * built.
     */
    @POST("order/tradeLogs/detailedList")
    @Headers("url_name:order")
    @FormUrlEncoded
    fun getDetailList(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<MutableList<AccountBalanceDetailBean>?>>

}
