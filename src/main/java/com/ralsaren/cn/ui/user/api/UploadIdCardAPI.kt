/*
 * Uploads two identity-card images in one multipart POST along with extra text parts.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import rx.Observable

interface UploadIdCardAPI {
    @Headers("url_name:user")
    @POST("user/veriface/ocrIdcard")
    @Multipart
    fun uploadIdCard(
        @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file1: MultipartBody.Part,
        @Part file2: MultipartBody.Part
    ): Observable<BaseResponse<Any>>

}
