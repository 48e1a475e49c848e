/*
 * Declares three Retrofit endpoints under user/appstore: search by name, app list and add app.
 * Each is a form-encoded POST whose map entries are sent as request fields, and each carries the
 * same url_name header. Each returns an RxJava 1 Observable of BaseResponse: the list call yields
 * one AppStoreReq, and the other two yield lists of AppStoreBean.
 */
package com.ralsaren.cn.ui.appstore.api

import com.ralsaren.cn.bean.AppStoreBean
import com.ralsaren.cn.bean.AppStoreReq
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface AppStoreApi {

    //app 搜索
    @Headers("url_name:user")
    @POST("user/appstore/searchByName")
    @FormUrlEncoded
    fun getAppstoreSearch(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<AppStoreBean>>>

    //app 列表
    @Headers("url_name:user")
    @POST("user/appstore/appList")
    @FormUrlEncoded
    fun getAppstore(@FieldMap params: Map<String, String>): Observable<BaseResponse<AppStoreReq>>

    //app 添加
    @Headers("url_name:user")
    @POST("user/appstore/addApp")
    @FormUrlEncoded
    fun appstoreAdd(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<AppStoreBean>>>

}
