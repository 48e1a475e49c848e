/*
 * Updates the note kept for a friend, sending the map as a converted POST body rather than as form
 * fields.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface SetFriendMarkAPI {
    @POST("user/friend/updateNote")
    @Headers("url_name:user")
    fun updateFriendMark(@Body params: Map<String, String>): Observable<BaseResponse<Any>>
}
