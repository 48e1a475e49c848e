/*
 * Retrofit contract that fetches a single task detail as an RxJava Observable.
 */
package com.ralsaren.cn.ui.system.api

import com.ralsaren.cn.bean.GiftBagTaskDetailBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 *
 * 描述：任务详情
 *
 */
interface InviteTaskDetailApi {

    /**
     * Params are serialized into the request body rather than sent as form fields.
     */
    @POST("user/activityTask/info")
    @Headers("url_name:user")
    fun giftInviteTaskListDetail(@Body params: Map<String, String>): Observable<BaseResponse<GiftBagTaskDetailBean?>?>
}
