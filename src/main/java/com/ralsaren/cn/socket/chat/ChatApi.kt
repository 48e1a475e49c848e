/*
 * Declares Retrofit form POST calls that each send a spaceId field and return an RxJava Observable
 * of a BaseResponse wrapping a UserPublicKeyBean list.
 */
package com.ralsaren.cn.socket.chat

import com.ralsaren.cn.bean.UserPublicKeyBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * Describe:聊天相关接口
 */
interface ChatApi {
    /**
     * Both calls add the header url_name:space.
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/member/publicKey")
    fun getAllPbkeyBySpace(@Field("spaceId")spaceId: String): Observable<BaseResponse<List<UserPublicKeyBean>>>


    /**
     * Uses the same UserPublicKeyBean list result type as the public-key call.
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/permissions/getAdminUId")
    fun getAllAdminUserId(@Field("spaceId")spaceId: String):  Observable<BaseResponse<List<UserPublicKeyBean>>>
}
