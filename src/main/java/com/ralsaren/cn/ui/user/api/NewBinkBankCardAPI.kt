/*
 * Supports adding a bank card with three calls: a lookup of card details by query string, a
 * form-encoded fetch of the user's real-name identity record, and the add request sent as a
 * converted body.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.BankCardInfo
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.Observable

interface NewBinkBankCardAPI {


    /**
     * Because the URL is absolute, Retrofit ignores its base URL. The response is parsed straight
     * into BankCardInfo with no BaseResponse wrapper, and each map entry becomes a URL query
     * parameter.
     */
    @GET("https://ccdcapi.alipay.com/validateAndCacheCardInfo.json")
    fun getBankCardInfo(
        @QueryMap params: Map<String, String>
    ): Observable<BankCardInfo>

    @Headers("url_name:user")
    @POST("user/user/selectNameIdentityCard")
    @FormUrlEncoded
    fun getRealNameCard(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<FriendSpaceBean.UserBean>>

    @Headers("url_name:user")
    @POST("user/bankcard/add")
    fun addBankCard(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<Any>>

}
