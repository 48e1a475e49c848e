package com.ralsaren.cn.ui.system.api

import com.ralsaren.cn.bean.GiftBagTaskBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * The list call sends params as the request body, while delete sends form fields. List entries are
 * nullable, so callers skip null items. finishFlag and rewardType use the codes above.
 */
interface GiftBagTaskApi  {

    /**
     * 任务列表
     * type 1.完成视频认证  2.参与视频通话时长  3.邀请好友（成功数量） 4消息已读
     *
     * 1.视频认证 10  限制10
     * 2.参与视频通话时长  20   10   30  100
     * 3.邀请好友 10人
     *
     * finishFlag   1.完成任务，2.进行中   3.无   5.过期
     * rewardType 1.红包 2.现金 3.表情 4.金爻  5.积分
     *
     */
    @Headers("url_name:user")
    @POST("user/activityTask/v2/list")
    fun giftInviteTaskList(@Body params: Map<String, String>): Observable<BaseResponse<List<GiftBagTaskBean?>?>>

    /**
     * 删除任务
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/activityTask/deleteTaskByUserId")
    fun deleteInviteTask(
        @Field("userId") userId: String,
        @Field("taskId") taskId: String
    ): Observable<BaseResponse<Any?>?>
}
