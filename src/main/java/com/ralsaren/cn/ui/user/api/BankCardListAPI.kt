/*
 * Declares the bank card endpoints for listing a user's cards, marking one as default and deleting
 * one. Each is a form-encoded POST that carries the url_name:user header and returns an Observable
 * of BaseResponse.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface BankCardListAPI {
    /**
     * WithDrawAPI declares the same path, header and types as getBankCradList, so any change here
     * has to be made there too.
     */
    @POST("user/bankcard/bankList")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun getBankCradList(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<List<BankModel>>>

    @POST("user/bankcard/setUpDefault")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun setDefaultBank(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<Any>>

    @POST("user/bankcard/delete")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun deleteBank(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<Any>>
}
