/*
 * Mutable holder of an opinion count, starting at zero, and a list of forum posts.
 */
package com.ralsaren.cn.bean

class PostsBean {

   var opinionTotal : Int? = 0
    var forumPostsDto : List<ForumPostsDtoBean>? = null

}
