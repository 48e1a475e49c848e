/*
 * Declares Retrofit calls to fetch and delete task records. Fetching sends each map entry as a
 * form field, while deleting sends the whole map as the request body.
 */
package com.ralsaren.cn.ui.home.api

import com.ralsaren.cn.bean.TaskBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * deleteTask here posts to deleteDeviceLog, which is a different path from the deleteDeviceLogSelf
 * one used by IndexAPI.deleteTask.
 */
interface TaskManagerApi {
    /**
     * 任务记录
     */
    @FormUrlEncoded
    @POST("user/userDevice/getDeviceLogsByUserId")
    @Headers("url_name:user")
    fun getTaskList(@FieldMap map: Map<String, String>): Observable<BaseResponse<List<TaskBean>>>

    /**
     * 删除任务记录
     */
    @POST("user/userDevice/deleteDeviceLog")
    @Headers("url_name:user")
    fun deleteTask(@Body map: Map<String, String>): Observable<BaseResponse<Any>>
}
