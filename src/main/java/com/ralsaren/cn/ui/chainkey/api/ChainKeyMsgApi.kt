/*
 * Two form-encoded Retrofit calls on msg/ paths, one listing messages and one deleting them. Each
 * sends its parameters as a field map.
 */
package com.ralsaren.cn.ui.chainkey.api

import com.ralsaren.cn.bean.ChainKeyMsgBean
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ChainKeyMsgApi {

    /**
     * A successful reply can still carry a null list.
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/msg/findPasswordMsg")
    fun getChainKeyMsgList(@FieldMap fields: Map<String, String>): Observable<BaseResponse<List<ChainKeyMsgBean>?>>

    /**
     * The reply body is untyped, so only success or failure can be read from it.
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/msg/deleteFindPasswordMsg")
    fun deleteMsg(@FieldMap fields: Map<String, String>): Observable<BaseResponse<Any>>
}
