/*
 * Publishes a new post by building a parameter map with the current user's id and nick name from
 * AppUtils, sending it through PostsAPI addPosts, and reporting success or the error message and
 * code to the attached view. A loading dialog is shown before the request and hidden in both
 * callbacks.
 */
package com.ralsaren.cn.ui.posts.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.posts.api.PostsAPI
import com.ralsaren.cn.ui.posts.view.IPostsView
import com.ralsaren.cn.utils.AppUtils

class PublishPostsPresenter: BasePresenter2<PostsAPI, IPostsView>() {

    fun addPosts2(moduleConfigId: String, iconUrl: String?, postsUrls: String?, content: String) {

        iBaseView?.showLoadingDialog()
        // A null iconUrl or postsUrls is sent as an empty string.
        val param = mapOf(
                "moduleConfigId" to moduleConfigId,
                "userId" to AppUtils.instance.getUserId(),
                "nickName" to AppUtils.instance.getNickName(),
                "iconUrl" to (iconUrl ?: ""),
                "postsUrls" to (postsUrls ?: ""),
                "content" to content
        )
        subscribeWithCallbacks(api!!.addPosts(param), {
                    iBaseView?.hideLoadDialog()
                    iBaseView.addPostsSuccess()
                }, { msg, code ->
                    iBaseView?.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                })
    }


}
