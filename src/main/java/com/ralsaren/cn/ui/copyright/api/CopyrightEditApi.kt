package com.ralsaren.cn.ui.copyright.api

import com.ralsaren.cn.bean.WorkTypeBean
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

/**
 * Calls used while editing a certificate.
 */
interface CopyrightEditApi {

    //获取用户实名认证信息
    @FormUrlEncoded
    @POST("space/prove/queryUserRealnameAndIdnumber")
    @Headers("url_name:space")
    fun queryUserRealNameIdNum(@Field("userId") userId: String) : Observable<BaseResponse<String>>

    //选择作品类型
    @GET("space/productType/list")
    @Headers("url_name:space")
    fun productTypeList() : Observable<BaseResponse<List<WorkTypeBean>>>

}
