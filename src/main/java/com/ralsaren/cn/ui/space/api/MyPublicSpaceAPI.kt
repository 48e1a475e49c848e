/*
 * Declares list and search calls for the user's public spaces. Both post form fields with
 * url_name:space and decode the same CommodityInfoBean list type, so one adapter can show either
 * result.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface MyPublicSpaceAPI {
    /**
     * Loads the full list. searchPublicSpaceList uses the same parameter and result shape.
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/myPublicSpaceList")
    fun getPublicSpaceList(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<MutableList<CommodityInfoBean>>>

    /**
     * 搜索我的公共空间列表
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/mySpace/search")
    fun searchPublicSpaceList(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<MutableList<CommodityInfoBean>>>

}
