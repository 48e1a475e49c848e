/*
 * Holds one shared-space list item; shareType starts at 1, both timestamps at 0, and isCheck
 * starts false.
 */
package com.ralsaren.cn.bean

class SpaceShareListBean {

    var id: String? = null
    var userId: String? = null
    var targetId: String? = null
    var name: String? = null
    var logo: String? = null
    var linkUrl: String? = null

    var shareType :Int = 1
    var spaceId: String? = null
    var updatedOn: Long = 0
    var createdOn: Long = 0

    var isCheck: Boolean = false

}
