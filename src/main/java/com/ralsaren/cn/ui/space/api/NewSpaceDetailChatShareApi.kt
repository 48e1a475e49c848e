/*
 * Declares the calls for a space's share list: editing notes, listing shares, saving a share,
 * batch deleting, counting plug-in opens and checking screen-cast permission. It mixes body posts,
 * a form post for canStart and a GET whose spaceAppId travels in the query string.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.CanStartBean
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.bean.SpaceShareListBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * saveSpaceShare posts to the same path as AddApplicationAPI.addAppShare but decodes NoteInfo
 * instead of ApplicationItemBean. batchDeleteSpaceShare takes Any values so the body can carry
 * more than plain strings.
 */
interface NewSpaceDetailChatShareApi {

    /**
     * 修改笔记
     */
    @Headers("url_name:user")
    @POST("user/notepad/updateNotepad")
    fun editNote(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 获取群组分享列表
     */
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/selectSpaceShareList")
    fun getSpaceShareList(@Body params: Map<String, String>): Observable<BaseResponse<MutableList<SpaceShareListBean>>>

    /**
     * 保存空间或者会议的分享
     */
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/v2/saveSpaceShare")
    fun saveSpaceShare(@Body params: Map<String, String>): Observable<BaseResponse<NoteInfo>>

    /**
     * 删除空间分享信息
     */
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/batchDeleteSpaceShare")
    fun batchDeleteSpaceShare(@Body params: MutableMap<String, Any>): Observable<BaseResponse<Any>>

    /**
     * 更新插件打开次数
     */
    @Headers("url_name:space")
    @GET("space/v1/spaceShare/updateSpaceAppOpenCount")
    fun updateSpaceAppOpenCount(@Query("spaceAppId") spaceAppId: String): Observable<BaseResponse<Any>>

    /**
     * 投屏操作权限
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/permissions/canStart")
    fun canStart(@FieldMap params: Map<String, String>): Observable<BaseResponse<CanStartBean>>
}
