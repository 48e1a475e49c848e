/*
 * Builds request parameter maps for the posts list, a post's comments, adding a comment and
 * praising, sends each through PostsAPI with subscribeWithCallbacks, and hands the response data,
 * or the error message and code, to the attached view. Each request carries the current user id
 * from AppUtils, and api must be set before any call because it is dereferenced with !!.
 */
package com.ralsaren.cn.ui.posts.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.posts.api.PostsAPI
import com.ralsaren.cn.ui.posts.view.IPostsView
import com.ralsaren.cn.utils.AppUtils

class PostsPresenter : BasePresenter2<PostsAPI, IPostsView>() {

    /**
     * Used when callers omit pageSize in both loaders.
     */
    val defaultPageSize :Int = 10

    /**
     * A null moduleConfigId is sent as an empty string.
     */
    fun loadPostsList(moduleConfigId: String?, pageNo: Int, isPage: Int = 1, pageSize: Int = defaultPageSize, userId: String  = AppUtils.instance.getUserId()) {

        val param = mapOf(
                "moduleConfigId" to (moduleConfigId ?: ""),
                "userId" to userId,
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "isPage" to isPage
        )
        subscribeWithCallbacks(api!!.postsList(param), {
                    // The second argument is true only for the first page, e.g. pageNo 3 gives
                    // false.
                    iBaseView.getPostsSuccess(it.data, pageNo == 1)
                }, { msg, code ->
                    iBaseView.showErrorInfo(msg, code)
                })
    }



    fun loadComments( cardId: String, pageNo: Int, isPage: Int = 1, pageSize: Int = defaultPageSize) {

        // Unlike the posts list, the numbers are sent as strings here, e.g. pageNo 2 becomes "2".
        val param = mapOf(
                "cardId" to cardId,
                "userId" to AppUtils.instance.getUserId(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString(),
                "isPage" to isPage.toString()
        )
        subscribeWithCallbacks(api!!.postsCommentList(param), {
                    // Null data becomes an empty list, so the view never gets null.
                    iBaseView.getCommentsSuccess(it.data ?: arrayListOf(), pageNo == 1)
                }, { msg, code ->
                    iBaseView.showErrorInfo(msg, code)
                })
    }

    fun addComment(moduleConfigId: String, postsId: String, content: String) {

        // The dialog is hidden in both the success and error callbacks.
        iBaseView?.showLoadingDialog()
        val param = mapOf(
                "configId" to moduleConfigId,
                "imgUrl" to "",
                "cardId" to postsId,
                "userId" to AppUtils.instance.getUserId(),
                "content" to content
        )
        subscribeWithCallbacks(api!!.addPostsComment(param), {
                    iBaseView?.hideLoadDialog()
                    // The view receives the submitted content, not data from the response.
                    iBaseView.addPostsCommentSuccess(content)
                }, { msg, code ->
                    iBaseView?.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                })
    }

    /**
     * The type goes to both callbacks, so the view can match the result to the request.
     */
    fun addPraise2(type: Int, moduleConfigId: String?, forumPostsId: String, commentId: String) {

        val param = mapOf(
                "forumPostsId" to forumPostsId,
                "moduleConfigId" to (moduleConfigId ?: ""),
                "userId" to  AppUtils.instance.getUserId(),
                "commentId" to commentId,
                "type" to type
        )
        subscribeWithCallbacks(api!!.addPraise(param), {
                    iBaseView.addPraiseSuccess(type)
                }, { msg, code ->
                    iBaseView.addPraiseFailed(type, msg, code)
                })
    }
}
