/*
 * Declares the result callbacks a posts view implements on top of IBaseView: image upload, post
 * creation, post and comment loading with a refresh flag, praise and commenting.
 */
package com.ralsaren.cn.ui.posts.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.PostCommentBean
import com.ralsaren.cn.bean.PostsBean

interface IPostsView : IBaseView {
    fun postImageSuccess(imageUrl : List<String>?)
    fun addPostsSuccess()
    fun getPostsSuccess(post : PostsBean?, isRefresh : Boolean)
    fun getCommentsSuccess(comments : List<PostCommentBean>?, isRefresh : Boolean)
    fun addPraiseSuccess(type : Int)
    fun addPostsCommentSuccess(msgContent : String)
    fun addPraiseFailed(type : Int, msg : String?, code : Int)
}
