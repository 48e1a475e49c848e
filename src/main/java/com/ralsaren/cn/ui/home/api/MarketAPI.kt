/*
 * Declares one Retrofit form POST that lists the spaces shared by a user page by page. Retrofit
 * sends each Int parameter as its decimal text in the form body.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * PublicSpaceAPI.getShareSpace uses the same path, header and fields, so a change to this server
 * contract affects both.
 */
interface MarketAPI {
    /**
     * 获取我分享的空间
     */
    @FormUrlEncoded
    @POST("space/space/shareMe/list")
    @Headers("url_name:space")
    fun getShareSpace(@Field("spaceType") spaceType: String,
                      @Field("userId") userId: String,
                      @Field("pageSize") pageSize: Int,
                      @Field("pageNo") pageNo: Int,
                      @Field("isPage") isPage: Int): Observable<BaseResponse<List<CommodityInfoBean>>>
}
