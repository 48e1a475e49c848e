/*
 * Retrofit endpoints for creating, viewing, updating, deleting and sharing a single note. Each
 * call returns an RxJava 1 Observable of BaseResponse and carries a url_name header set to user or
 * space.
 */
package com.ralsaren.cn.ui.note.api

import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface AddNoteAPI {

    //添加笔记/user/notepad/insertNotepad
    @POST("user/notepad/insertNotepad")
    @Headers("url_name:user")
    fun addNote(@Body body: Map<String, String>):Observable<BaseResponse<Any?>>

    //查看笔记/space/v1/spaceShare/getSpaceShareNotepadInfo
    @POST("space/v1/spaceShare/getSpaceShareNotepadInfo")
    @Headers("url_name:space")
    fun lookNote(@Body body: Map<String, String>):Observable<BaseResponse<NoteInfo?>>

    //更新笔记/user/notepad/updateNotepad
    @POST("user/notepad/updateNotepad")
    @Headers("url_name:user")
    fun updateNote(@Body body: Map<String, String>):Observable<BaseResponse<Any?>>

    //删除笔记/user/notepad/deleteNotepad
    @FormUrlEncoded
    @POST("user/notepad/deleteNotepad")
    @Headers("url_name:user")
    fun deleteNote(@Field("ids") ids: String)
            : Observable<BaseResponse<Any?>>

    //添加共享/space/v1/spaceShare/v2/saveSpaceShare
    @POST("space/v1/spaceShare/v2/saveSpaceShare")
    @Headers("url_name:space")
    fun addAppShare(@Body body: Map<String, String>):
            Observable<BaseResponse<NoteInfo?>>

}
