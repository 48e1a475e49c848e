package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.LivingRoomGoodsBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 会议室物理按钮接口
 */
interface LivingRoomGoodsAPI {

    /**
     * 访问物理按钮接口
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/v2/MeetingsGoodsList")
    fun getLivingRoomGoodsList(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<MutableList<LivingRoomGoodsBean>>>


    /**
     * 删除主机
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/goods/delGoods")
    fun commodityDelete(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<Any>>



}
