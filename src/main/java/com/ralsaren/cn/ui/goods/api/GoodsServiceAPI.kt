/*
 * Declares the Retrofit endpoints for publishing goods and uploading their images. Each returns an
 * RxJava Observable of BaseResponse<String>. The publish calls post a prebuilt JSON body, and the
 * upload sends a multipart form.
 */
package com.ralsaren.cn.ui.goods.api

import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import rx.Observable

interface GoodsServiceAPI {

    @POST("space/goods/addGoods")
    @Headers("url_name:space")
    fun saleGoods(@Body params: RequestBody): Observable<BaseResponse<String>>

    @POST("space/goods/addGoodToReceptionRoom")
    @Headers("url_name:space")
    fun saleGoodsNew(@Body params: RequestBody): Observable<BaseResponse<String>>

    @POST("space/file/uploadimg")
    @Multipart
    @Headers("url_name:user")
    fun uploadImg(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part file: MultipartBody.Part): Observable<BaseResponse<String>>
}
