/*
 * Endpoints for certificates that succeeded: a branch tree for one proveId, the work files of one
 * type, and a paged list and a search of successes. Every call is a form-encoded POST on
 * url_name:space. The branch, list and search calls all return ProveSuccessBean lists.
 */
package com.ralsaren.cn.ui.copyright.api

import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.ProveSuccessBean
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

/**
 * proveFilesByType, successList and searchProveSuccessList take raw field maps, so any key a
 * caller adds is sent unchecked.
 */
interface CopyrightSuccessApi {

    //证书分支树
    @FormUrlEncoded
    @POST("space/prove/branch")
    @Headers("url_name:space")
    fun proveBranchList(@Field("proveId") proveId: String) : Observable<BaseResponse<List<ProveSuccessBean>>>

    //按类型获取作品文件
    @FormUrlEncoded
    @POST("space/prove/filesByType")
    @Headers("url_name:space")
    fun proveFilesByType(@FieldMap params: Map<String, String>) : Observable<BaseResponse<List<HouseFileBean>>>

    //证书成功列表
    @FormUrlEncoded
    @POST("space/prove/successList")
    @Headers("url_name:space")
    fun successList(@FieldMap params: Map<String, String>) : Observable<BaseResponse<List<ProveSuccessBean>>>

    //证书成功搜索列表
    @FormUrlEncoded
    @POST("space/prove/successSearch")
    @Headers("url_name:space")
    fun searchProveSuccessList(@FieldMap params: Map<String, String>) : Observable<BaseResponse<List<ProveSuccessBean>>>

}
