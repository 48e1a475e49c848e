/*
 * Declares the streaming Retrofit GET that DownloadUtils uses, taking a full URL and emitting the
 * raw response body.
 */
package com.ralsaren.cn.utils

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url
import rx.Observable

/**
 * 文件下载接口
 */
interface FileDownloadApi {
    @Streaming
    @Headers("url_name:msg")
    @GET
    fun download(@Url fileUrl: String): Observable<ResponseBody>
}
