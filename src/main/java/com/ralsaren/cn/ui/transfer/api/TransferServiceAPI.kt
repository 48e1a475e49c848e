package com.ralsaren.cn.ui.transfer.api

import com.ralsaren.cn.bean.EmptyFileBean
import com.ralsaren.cn.bean.OSSTokenInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 文件传输的接口类
 *
 * url_name:user,用户服务的key
 * url_name:space,空间服务的key
 */
interface TransferServiceAPI {

    /**
     * 获取上传文件的令牌
     */
    @Headers("url_name:space")
    @POST("space/file/ossToken")
    fun getOSSToken(): Observable<BaseResponse<OSSTokenInfo>>

    /**
     * 保存上传文件信息到服务器（仓库）
     */
    @Headers("url_name:space")
    @POST("space/file/save")
    fun saveUploadFile(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * 保存上传文件信息到识空文件夹
     */
    @Headers("url_name:space")
    @POST("space/secret/folder/files/add")
    fun saveEmptyUploadFile(@Body body: RequestBody): Observable<BaseResponse<EmptyFileBean>>

    /**
     * 保存上传文件信息到服务器
     */
    @Headers("url_name:user")
    @POST("space/file/save")
    fun saveUploadFileToServer(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<Any>>
}
