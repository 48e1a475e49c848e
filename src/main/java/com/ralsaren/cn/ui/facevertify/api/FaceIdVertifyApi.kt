/*
 * Declares the Retrofit endpoints for face verification. One form-encoded POST sends string fields
 * to request a biz token. One multipart POST uploads a file part plus named form parts for
 * verification. Each call returns an RxJava Observable of the wrapped response.
 */
package com.ralsaren.cn.ui.facevertify.api

import com.ralsaren.cn.bean.FaceIdTokenBean
import com.ralsaren.cn.bean.VerificationFaceBean
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import rx.Observable

interface FaceIdVertifyApi {
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/veriface/getBizToken")
    fun getBizToken(@FieldMap params: Map<String, String>): Observable<BaseResponse<FaceIdTokenBean>>

    /**
     * JvmSuppressWildcards keeps the map's value type as plain RequestBody in the generated Java
     * signature, which Retrofit needs so it can build one part per map entry.
     */
    @Headers("url_name:user")
    @Multipart
    @POST("user/veriface/verify")
    fun faceVertify(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part file: MultipartBody.Part
    ): Observable<BaseResponse<VerificationFaceBean>>
}
