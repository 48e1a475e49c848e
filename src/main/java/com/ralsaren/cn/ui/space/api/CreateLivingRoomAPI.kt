/*
 * Declares the space-service calls used to create and manage meeting rooms: delete, info, create,
 * image upload, theme list, exit and settings update. Parameters are sent in three ways: form
 * fields, a converter-serialized body, or URL query parameters for quitSpace, which sends no body.
 * uploadImg is multipart and sends url_name:user instead of url_name:space. Void results mean only
 * the BaseResponse wrapper is read.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.DeleteResponseModel
import com.ralsaren.cn.bean.LivingRoomThemeBean
import com.ralsaren.cn.bean.SpaceInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import rx.Observable

/**
 * 创建物联光年、物联网会议室
 */
interface CreateLivingRoomAPI {


    /**
     * 删除空间
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/delete")
    fun deleteShareSpace(@Field("spaceId") spaceId: String,@Field("userId") userId: String): Observable<BaseResponse<DeleteResponseModel>>

    /**
     * 获取空间信息
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/info")
    fun getSpaceInfo(@Field("spaceId") spaceId: String): Observable<BaseResponse<SpaceInfo>>

    /**
     * Sends the map as a body to the v5 create path and decodes CreateLivingRoomSucBean.
     * CreateShareSpaceAPI.createSpace instead posts form fields to the v2 path and gets back a
     * String.
     */
    @Headers("url_name:space")
    @POST("space/space/v5/addSpace")
    fun createSpace(@Body params: Map<String, String>): Observable<BaseResponse<CreateLivingRoomSucBean>>

    /**
     * 上传图片
     */
    @Multipart
    @POST("space/file/uploadimg")
    @Headers("url_name:user")
    fun uploadImg(@PartMap parts: MutableMap<String, RequestBody>, @Part file: MultipartBody.Part):
            Observable<BaseResponse<String>>

    /**
     * 获取会议室主题
     */
    @POST("space/v1/spaceTheme/list")
    @Headers("url_name:space")
    fun getLivingRoomTheme(@Body params: Map<String, String>):
            Observable<BaseResponse<MutableList<LivingRoomThemeBean>>>

    /**
     * 物联云会议退出接口
     */
    @Headers("url_name:space")
    @POST("space/space/exit")
    fun quitSpace(@QueryMap params: Map<String, String>): Observable<BaseResponse<Void>>


    /**
     * 修改会议室设置
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/options")
    fun updateSpace(@FieldMap params: Map<String, String>): Observable<BaseResponse<Void>>

}
