/*
 * Holds one follow-list entry as plain mutable fields, all nullable and null by default, with two
 * integer codes in its companion.
 */
package com.ralsaren.cn.bean

class FollowModel(
    var commentImgUrl: String? = null,
    var commentUserName: String? = null,
    var phone: String? = null,
    var publicSpaceNum: Int? = null,
    var fansNum: String? = null,
    //是否关注
    var type: Int? = null,
    var ctime: Long? = null,
    /**
     * 留言内容
     */
    var commentContent: String? = null
) {

    /**
     * Starts from the all-null primary constructor, then fills five fields; type, ctime and
     * commentContent stay null.
     */
    constructor(url: String, name: String, phone: String, publicSpaceNum: Int, fansNum: String) : this() {
        this.commentImgUrl = url
        this.commentUserName = name
        this.phone = phone
        this.publicSpaceNum = publicSpaceNum
        this.fansNum = fansNum
    }

    companion object {
        /**
         * 关注
         */
        const val FOLLOW = 1
        /**
         * 相互关注
         */
        const val MUTUAL_FOLLOW = 2
    }

}
