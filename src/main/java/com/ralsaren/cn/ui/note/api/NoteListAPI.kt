/*
 * Retrofit endpoints for the note list screen: paged listing, deleting by ids, sharing a note and
 * listing a living room's notes. Each returns an RxJava 1 Observable of BaseResponse, and each is
 * routed by a url_name header.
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

interface NoteListAPI {
    //查询列表/user/notepad/selectList
    @POST("user/notepad/selectList")
    @Headers("url_name:user")
    fun selectList(@Body body: @JvmSuppressWildcards Map<String, Any?>):
            Observable<BaseResponse<MutableList<NoteInfo?>?>>

    //删除笔记/user/notepad/deleteNotepad
    @FormUrlEncoded
    @POST("user/notepad/deleteNotepad")
    @Headers("url_name:user")
    fun deleteNotepad(@Field("ids") ids: String): Observable<BaseResponse<Any?>>

    //添加共享/space/v1/spaceShare/v2/saveSpaceShare
    @POST("space/v1/spaceShare/v2/saveSpaceShare")
    @Headers("url_name:space")
    fun addAppShare(@Body body: Map<String, String>):
            Observable<BaseResponse<NoteInfo?>>

    //查询列表/space/v1/spaceShare/selectAllNotepad
    @POST("space/v1/spaceShare/selectAllNotepad")
    @Headers("url_name:space")
    fun livingRoomNoteList(@Body body: Map<String, String>):
            Observable<BaseResponse<MutableList<NoteInfo?>?>>

}
