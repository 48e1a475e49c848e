package com.ralsaren.cn.ui.posts.api

import com.ralsaren.cn.bean.PostCommentBean
import com.ralsaren.cn.bean.PostsBean
import com.ralsaren.cn.http.data.response.BaseResponse
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * @describe 帖子API
 */
interface PostsAPI {

    /**
     * 帖子列表
     */
    @Headers("url_name:internetbar")
    @FormUrlEncoded
    @POST("internetbar/forumPosts/queryForumPosts")
    fun postsList(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<PostsBean>>

    /**
     * 新增评论
     */
    @Headers("url_name:internetbar")
    @POST("internetbar/comment/save")
    fun addPostsComment(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 留言列表
     */
    @Headers("url_name:internetbar")
    @POST("internetbar/comment/list")
    fun postsCommentList(@Body params: Map<String, String>): Observable<BaseResponse<MutableList<PostCommentBean>>>

    /**
     * 点赞帖子
     */
    @Headers("url_name:internetbar")
    @FormUrlEncoded
    @POST("internetbar/forumPosts/insertPraise")
    fun addPraise(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResponse<Any>>

    /**
     * 发帖子
     */
    @Headers("url_name:internetbar")
    @POST("internetbar/forumPosts/insertForumPosts")
    fun addPosts(@Body params: Map<String, String>): Observable<BaseResponse<Any>>
}
