package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 公共空间接口
 */
interface PublicSpaceAPI {
    /**
     * 搜索内容
     */
    @POST("space/space/searchByCondition")
    @Headers("url_name:space")
    fun searchSpace(@Body body: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<List<CommodityInfoBean>>>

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
    /**
     * 获取公共空间
     */
    @FormUrlEncoded
    @POST("")
    @Headers("url_name:user")
    fun getPublicSpace(): Observable<BaseResponse<List<CommodityInfoBean>>>
    /**
     * 按逛逛条件搜索
     */
    @POST("space/stroll/searchByStroll")
    @Headers("url_name:space")
    fun searchSpaceByStroll(@Body body: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<List<CommodityInfoBean>>>
}
