/*
 * Declares the Retrofit calls for a space's plug-ins: listing all of them, deleting a share and
 * adding one to a meeting room. Every method sends the url_name:space header and returns an RxJava
 * Observable of BaseResponse, so callers must subscribe before any request is made.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.ApplicationItemBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface AddApplicationAPI {

    /**
     * 获取该空间所有插件
     */
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/selectAllSpaceApp")
    fun getAllSpaceApp(@Body params: Map<String, String>): Observable<BaseResponse<MutableList<ApplicationItemBean>>>

    /**
     * This is the only call here that is form-encoded: the map becomes form fields. The other two
     * hand the whole map to the configured converter as the request body.
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/deleteSpaceShare")
    fun deleteAppShare(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 添加插件至会议室
     */
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/v2/saveSpaceShare")
    fun addAppShare(@Body params: Map<String, String>): Observable<BaseResponse<ApplicationItemBean>>


}
