/*
 * Groups three Retrofit calls that all return an RxJava Observable of BaseResponse. The list and
 * fail-count calls post a string map as the body to user/ paths. The unread count instead
 * form-encodes its fields to a msg/ path.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.bean.ChainKeyBean
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ChainKeyManagerApi {

    /**
     * The list inside the response is nullable, so callers must handle null data as well as an
     * empty list.
     */
    @Headers("url_name:user")
    @POST("user/keyHead/headList")
    fun getChainKeyList(@Body body: Map<String, String>): Observable<BaseResponse<List<ChainKeyBean>?>>

    //查询剩余错误机会
    @Headers("url_name:user")
    @POST("user/keyHead/check/failNum")
    fun getFileNum(@Body body: Map<String, String>): Observable<BaseResponse<Any>>

    /** 找回链钥的消息的未读数 */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/msg/unreadFindPasswordMsg")
    fun getUnreadMsgNum(@FieldMap fields: Map<String, String>): Observable<BaseResponse<Int>>
}
