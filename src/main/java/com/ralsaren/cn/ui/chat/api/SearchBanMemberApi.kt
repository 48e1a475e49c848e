/*
 * Declares one form-encoded call to the searchSilentMemberByNicknameOrPhone endpoint of the space
 * service, which returns matches as LiftBanModel items.
 */
package com.ralsaren.cn.ui.chat.api

import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.http.data.response.BaseResponse

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface SearchBanMemberApi {

    /**
     *  禁言
     */

    @FormUrlEncoded
    @POST("space/chat/searchSilentMemberByNicknameOrPhone")
    @Headers("url_name:space")
    fun searchSilentMemberByNicknameOrPhone(@FieldMap params: Map<String, String>): Observable<BaseResponse<List<LiftBanModel>>>

}
