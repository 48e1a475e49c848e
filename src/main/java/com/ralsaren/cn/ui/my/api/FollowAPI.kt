/*
 * Retrofit declaration for fetching the personal comment list as a single FollowInfo.
 */
package com.ralsaren.cn.ui.my.api

import com.ralsaren.cn.bean.FollowInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface FollowAPI {

    /**
     * Every request parameter comes from the caller's map and is sent as a form field.
     */
    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/comment/list/personal")
    fun getPersonal(@FieldMap requestMap:Map<String,String>) : Observable<BaseResponse<FollowInfo>>
    
}
