/*
 * Declares calls that generate an authentication QR code and authorize a sub-device, both with
 * JSON-style bodies and url_name:user, plus a GET that lists space ids tied to a user.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface EncryptApi {

    /**
     * 生成认证二维码
     */
    @Headers("url_name:user")
    @POST("user/idenQr/generateIdenQr")
    fun generateSimpleCodeByPbkey(@Body params: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 授权连接子设备
     */
    @Headers("url_name:user")
    @POST("user/idenQr/authorize")
    fun authSubDevice(@Body params: Map<String, String>): Observable<BaseResponse<Boolean>>


    /**
     * The only GET here. userId goes into the query string, and the call returns a plain list of
     * id strings.
     */
    @GET("space/space/relationSpaceIdsWithMe")
    @Headers("url_name:space")
    fun getSpaceIdList(@Query("userId") userId : String): Observable<BaseResponse<MutableList<String>>>

}
