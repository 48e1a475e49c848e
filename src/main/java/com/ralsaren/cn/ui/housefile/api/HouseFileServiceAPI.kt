package com.ralsaren.cn.ui.housefile.api

import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.bean.FolderBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.data.response.BaseResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

import rx.Observable

/**
 * 房产文件的接口类
 *
 * @{Tags  url_name:user,用户服务的key
 * url_name:space,空间服务的key
 *
 */
interface HouseFileServiceAPI {


    /**
     * 文件目录    获取文件列表
     */
    @Headers("url_name:space")
    @POST("space/file/list")
    fun getFileList(
            @Body body: Map<String, String>
    ): Observable<BaseResponse<List<HouseFileBean>>>

    /**
     * 直播室授权文件
     */
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/selectFilesByParentId")
    fun livingRoomSelectFiles(
            @Body body: Map<String, String>
    ): Observable<BaseResponse<List<HouseFileBean>>>

    /**
     * 空间共享的文件列表
     */
    @Headers("url_name:space")
    @POST("space/v1/spaceShare/viewFolder")
    fun getFolderInfo(
            @Body body: Map<String, String>
    ): Observable<BaseResponse<List<HouseFileBean>>>


    /**
     * 文件目录    获取文件搜索列表
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/private/list")
    fun fileSearch(
            @Field("userId") userId: String,
            @Field("parentId") parentId: String,
            @Field("searchName") searchName: String
    ): Observable<BaseResponse<List<HouseFileBean>>>

    /**
     * 文件夹目录
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/selectFolders")
    fun getFolderList(
            @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<List<FolderBean>>>

    /**
     * 上传文件
     */
    @Multipart
    @Headers("url_name:user")
    @POST("zuul/space/file/uploadfile")
    fun uploadFile(
            @Part file: MultipartBody.Part,
            @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>
    ): Observable<Response<ResponseBody>>

    /**
     * 创建文件夹
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/addFolder")
    fun createFolder(
            @Field("userId") userId: String,
            @Field("fileName") map: String,
            @Field("parentId") parentId: String
    ): Observable<BaseResponse<String>>

    /**
     * 重命名
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/rename")
    fun fileRename(
            @Field("fileId") fileId: String,
            @Field("newName") newName: String
    ): Observable<BaseResponse<Void>>

    /**
     * 删除
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/warehouseRecycle/deleteFilesToRecycle")
    fun deleteFile(
            @Field("userId") userId: String,
            @Field("fileId") fileId: String
    ): Observable<BaseResponse<Void>>

    /**
     * 文件复制
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/v1/copy/ensure")
    fun fileCopyEnsure(
            @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Void>>

    /**
     * 取消文件复制
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/v1/copy/cancel")
    fun fileCopyCancel(
            @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<List<String>>>

    /**
     * 跳过文件复制
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/v1/copy/skip")
    fun fileCopySkip(
            @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Void>>

    /**
     * 复制文件 目录权属验证
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/prove/proveFileVerify")
    fun proveFileVerify(
            @Field("userId") userId: String,
            @Field("fileIdArr") fileIdArr: String
    ): Observable<BaseResponse<Any>>

    /**
     * 文件移动
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/v1/move/ensure")
    fun fileMoveEnsure(
            @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Void>>

    /**
     * 文件移动取消
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/v1/move/cancel")
    fun fileMoveCancel(
            @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<List<String>>>

    /**
     * 文件移动跳过
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/file/v1/move/skip")
    fun fileMoveSkip(
            @FieldMap params: Map<String, String>
    ): Observable<BaseResponse<Void>>

    /**
     * 检查文件总大小是否超过容量限制
     */
    @Headers("url_name:user")
    @POST("user/user/v1/capacity/check")
    fun capacityCheck(
            @Body params: Map<String, String>
    ): Observable<BaseResponse<Boolean>>


    /**
     * 文件类型列表
     */
    @Headers("url_name:space")
    @POST("space/file/filesTypeList")
    fun getFileTypeList(
    ): Observable<BaseResponse<List<FilterModel>>>

    /**
     * 按用户id和时间查询文件
     */
    @GET("space/file/v1/selectFileByUseIdAndTime")
    @Headers("url_name:space")
    fun selectFileByUseIdAndTime(
            @QueryMap params: Map<String, String>
    ): Observable<BaseResponse<List<HouseFileBean>>>
}
