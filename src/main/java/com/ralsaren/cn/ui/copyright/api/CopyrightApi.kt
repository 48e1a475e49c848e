/*
 * Retrofit endpoints that return RxJava Observables of BaseResponse for the certificate list, a
 * search by name and the user's authentication status. Every call is a form-encoded POST carrying
 * the url_name:space header. The list and search calls take whole field maps, so their parameter
 * names are set by callers.
 */
package com.ralsaren.cn.ui.copyright.api

import com.ralsaren.cn.bean.ProveBean
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface CopyrightApi {

    //证书列表
    @FormUrlEncoded
    @POST("space/prove/proveList")
    @Headers("url_name:space")
    fun proveList(@FieldMap params: Map<String, String>) : Observable<BaseResponse<List<ProveBean>>>

    //证书搜索列表
    @FormUrlEncoded
    @POST("space/prove/searchByName")
    @Headers("url_name:space")
    fun searchProveList(@FieldMap params: Map<String, String>) : Observable<BaseResponse<List<ProveBean>>>


    //查询用户认证状态
    @FormUrlEncoded
    @POST("space/prove/queryUserAuthStatus")
    @Headers("url_name:space")
    fun queryUserAuthStatus(@Field("userId") userId: String) : Observable<BaseResponse<String>>

}
