package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 回收站的接口
 */
interface RecycleBinAPI {

    /**
     * 获取回收站文件列表
     */
    @Headers("url_name:user")
    @POST("space/warehouseRecycle/recycleBinList")
    fun getRecycleBinList(@Body body: Map<String, String>): Observable<BaseResponse<List<HouseFileBean>>>

    /**
     * 删除回收站
     */
    @POST("space/warehouseRecycle/recycleFileDelete")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun deleteRecycleBin(@Field("userId") userId: String,
                         @Field("warehouseRecycleId") warehouseRecycleId: String): Observable<BaseResponse<Any>>

    /**
     * 恢复回收站文件
     */
    @POST("space/warehouseRecycle/recycleBinResume")
    @FormUrlEncoded
    @Headers("url_name:user")
    fun restoreRecycleBin(@Field("userId") userId: String,
                          @Field("warehouseRecycleId") warehouseRecycleId: String): Observable<BaseResponse<Any>>
}
