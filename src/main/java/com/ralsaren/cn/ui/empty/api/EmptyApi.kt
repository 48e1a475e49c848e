/*
 * Declares the Retrofit endpoints for folder search, creation lookup, listing, deleting and adding
 * folder files, checking file processing codes, and checking user capacity. Each one is a POST
 * whose body is a string-to-string map, and each result arrives as an RxJava 1 Observable of
 * BaseResponse. Every call carries a url_name header: user for capacityCheck and space for all the
 * others.
 */
package com.ralsaren.cn.ui.empty.api

import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface EmptyApi {


    @POST("space/secret/folder/search")
    @Headers("url_name:space")
    fun folderNameSearch(@Body params: Map<String, String>): Observable<BaseResponse<EmptyFolderBean>>


    @POST("space/secret/folder/find/created")
    @Headers("url_name:space")
    fun folderFindCreated(@Body params: Map<String, String>): Observable<BaseResponse<Void>>

    @POST("space/secret/folder/files")
    @Headers("url_name:space")
    fun folderSearchFiles(@Body params: Map<String, String>): Observable<BaseResponse<List<HouseFileBean>>>


    @POST("space/secret/folder/files/delete")
    @Headers("url_name:space")
    fun deleteFiles(@Body params: Map<String, String>): Observable<BaseResponse<Any>>


    @POST("space/secret/folder/files/add/bystore")
    @Headers("url_name:space")
    fun addFilesByStore(@Body params: Map<String, String>): Observable<BaseResponse<HouseFileBean>>


    @POST("space/secret/folder/files/processcode")
    @Headers("url_name:space")
    fun checkFilesStatus(@Body params: Map<String, String>): Observable<BaseResponse<List<FileProcessBean>>>

    @POST("user/user/v1/capacity/check")
    @Headers("url_name:user")
    fun capacityCheck(@Body params: Map<String, String>): Observable<BaseResponse<Boolean>>

}
