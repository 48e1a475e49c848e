/*
 * Retrofit declaration for fetching one page of the income and spending log, with every query
 * value supplied as a form field from the caller's map.
 */
package com.ralsaren.cn.ui.my.api

import com.ralsaren.cn.bean.BillFlowBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * The map's keys become the form field names as they are.
 */
interface BillFragmentAPI {

    /**
     * 获取收入消费列表
     */
    @FormUrlEncoded
    @Headers("url_name:order")
    @POST("order/tradeLogs/list")
    fun getBillFlow(@FieldMap requestMap:Map<String,String>) : Observable<BaseResponse<List<BillFlowBean>>>
}
