package com.ralsaren.cn.ui.itbar.api

import com.ralsaren.cn.bean.GameMyModel
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 我的
 */
interface GameMyAPI {

    /** 获取用户信息 */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/user/getUserInfoInGameBar")
    fun getUserInfoInGameBar(@Field("userId") userId: String) : Observable<BaseResponse<GameMyModel>>
}
