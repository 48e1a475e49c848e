package com.ralsaren.cn.ui.search.api

import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 搜索商品
 */
interface SearchGoodSAPI {

    //公共空间
    @Headers("url_name:space")
    @POST("space/space/searchByCondition")
    fun searchGoods(@Body params: Map<String, @JvmSuppressWildcards Any?>)
            : Observable<BaseResponse<List<CommodityInfoBean>>>

    //漫游空间
    @Headers("url_name:space")
    @POST("space/stroll/searchByStroll")
    fun searchGoodsByStroll(@Body params: Map<String, @JvmSuppressWildcards Any?>)
            : Observable<BaseResponse<List<CommodityInfoBean>>>

}
