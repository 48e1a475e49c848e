/*
 * Holds a comment's text, image, author and nested replies. commentResponses stays null until set,
 * and ctime defaults to zero.
 */
package com.ralsaren.cn.bean

class CommentInfoBean {
    var id:String?=null
    var commentContent:String?=null
    var commentImgUrl:String?=null
    var commentUserId:String?=null
    var commentUserName:String?=null
    var commentResponses:MutableList<Comment2LeveInfoBean>? = null
    //评论id
    var resourceId : String?=null
    var status : String?=null
    var avatarFrameType : String?=null
    var ctime : Long=0
}
