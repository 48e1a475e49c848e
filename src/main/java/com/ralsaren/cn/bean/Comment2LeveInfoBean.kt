/*
 * Holds one reply to a comment. Both responseContents and its elements may be null.
 */
package com.ralsaren.cn.bean

class Comment2LeveInfoBean{
    //回复的id
    var getReplys : String?=null
    var responseUserId : String?=null
    var responseUserName : String?=null
    var responseContents : MutableList<ResponseContent?>? = null
}
