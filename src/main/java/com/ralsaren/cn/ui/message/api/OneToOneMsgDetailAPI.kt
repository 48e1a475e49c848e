package com.ralsaren.cn.ui.message.api

import com.ralsaren.cn.bean.FriendMsgInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 聊天 API
 */
interface OneToOneMsgDetailAPI {

    /**
     * 获取点对点聊天历史信息
     */
    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/chatMsg/friendChatRecord")
    fun oneToOneMsgDetail(@FieldMap map: Map<String, String>):
            Observable<BaseResponse<List<FriendMsgInfoBean>>>



}
