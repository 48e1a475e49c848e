/*
 * Declares the Retrofit call that posts form fields to the phone-code endpoint. It returns the
 * wrapped list of area codes as an RxJava Observable.
 */
package com.ralsaren.cn.ui.login.api

import com.ralsaren.cn.bean.AreaCodeBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 国家区号接口
 */
interface AreaCodeApi {

    @POST("user/phoneCode/findPhoneCode")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun getAreaCode(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<AreaCodeBean>>>
}
