/*
 * Sets a nickname and a password in one form-encoded POST. Each map entry becomes a form field,
 * and the Observable emits the wrapped response.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface SetNickNameAndPwdAPI {
    @POST("user/user/setPasswordName")
    @Headers("url_name:user")
    @FormUrlEncoded
    fun setNickNameAndPwd(
        @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>

}
