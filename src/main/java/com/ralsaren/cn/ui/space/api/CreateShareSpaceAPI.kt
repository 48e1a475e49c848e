/*
 * Declares the calls for creating and maintaining shared spaces. Most of them are form-encoded
 * with the url_name:space header. uploadImg is multipart, pairing a PartMap of RequestBody values
 * with one file part, and sends url_name:user. Its delete call takes only spaceId, while the
 * delete in CreateLivingRoomAPI also sends userId.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.DeleteResponseModel
import com.ralsaren.cn.bean.SpaceInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import rx.Observable

/**
 * 创建共享空间接口
 */
interface CreateShareSpaceAPI {


    /**
     * 删除空间
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/delete")
    fun deleteShareSpace(@Field("spaceId") spaceId: String): Observable<BaseResponse<DeleteResponseModel>>

    /**
     * 获取空间信息
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/info")
    fun getSpaceInfo(@Field("spaceId") spaceId: String): Observable<BaseResponse<SpaceInfo>>

    /**
     * The map is posted as form fields, so it must hold every field the v2 path expects. The
     * String returned inside BaseResponse is passed to the caller unparsed.
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/v2/addSpace")
    fun createSpace(@FieldMap params: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * Has the same shape as createSpace, with form fields in and a String out, but posts to the
     * public-space path.
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/addPublicSpace")
    fun addPublicSpace(@FieldMap params: Map<String, String>): Observable<BaseResponse<String>>

    /**
     * 上传图片
     */
    @Multipart
    @POST("space/file/uploadimg")
    @Headers("url_name:user")
    fun uploadImg(@PartMap parts: MutableMap<String, RequestBody>, @Part file: MultipartBody.Part):
            Observable<BaseResponse<String>>

    /**
     * 修改会议室设置
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/options")
    fun updateSpace(@FieldMap params: Map<String, String>): Observable<BaseResponse<Void>>
}
