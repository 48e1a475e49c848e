/*
 * Retrofit declarations for three POST calls on the space service, each tagged with the
 * url_name:space header and returning an RxJava 1 Observable of BaseResponse. Every call sends a
 * String-to-String map as the request body. @JvmSuppressWildcards keeps the Java parameter type as
 * Map<String, String> instead of a wildcard type.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Covers file processing status, listing a folder's files and finding a folder by name; no key set
 * is fixed here, so callers must supply the map keys the server expects.
 */
interface ShareAddFolderUploadApi {

    /**
     * 查询文件处理状态
     */
    @Headers("url_name:space")
    @POST("space/secret/folder/files/processcode")
    fun checkFilesStatus(@Body map: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<MutableList<FileProcessBean>>>

    /**
     * 查找文件夹中的文件
     */
    @Headers("url_name:space")
    @POST("space/secret/folder/files")
    fun folderSearchFiles(@Body map: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<MutableList<HouseFileBean>>>

    /**
     * 按名称查找文件夹
     */
    @Headers("url_name:space")
    @POST("space/secret/folder/search")
    fun folderNameSearch(@Body map: Map<String, @JvmSuppressWildcards String>): Observable<BaseResponse<EmptyFolderBean>>

}
