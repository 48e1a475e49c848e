/*
 * Three Retrofit calls under user/. The result lookup and the fail-count query post string map
 * bodies, while regainData form-encodes a single headId field. The fail-count path is the same one
 * ChainKeyManagerApi declares.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.bean.FindPwdResultBean
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface FindKeyResultApi {
    /**
     * A successful reply may still carry null data, since the bean type is nullable.
     */
    @Headers("url_name:user")
    @POST("user/keyBody/lookPassword")
    fun lookPwd(@Body body: Map<String, String>): Observable<BaseResponse<FindPwdResultBean?>>

    //重新发起找回链钥申请
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/keyBody/regainData")
    fun regainData(@Field("headId") headId: String): Observable<BaseResponse<Any>>

    /***
     * 查询剩余错误机会
     */
    @Headers("url_name:user")
    @POST("user/keyHead/check/failNum")
    fun getFileNum(@Body body: Map<String, String>): Observable<BaseResponse<Any>>
}
