/*
 * Holds one space search result as mutable fields; every field is nullable and starts null, except
 * spaceType, which is a non-null Int starting at 0.
 */
package com.ralsaren.cn.bean

/**
 * 空间搜索的bean
 */
class SpaceSearchBean {

    var businessUpdateOn: String? = null
    var createdOn: String? = null
    var id: String? = null
    var imgUrl: String? = null
    var nickName: String? = null
    var shareSpaceType: Int? = null
    var spaceId: String? = null
    var spaceName: String? = null
    var spaceType = 0
    var spaceUrl: String? = null
    var updatedOn: String? = null
    var userId: String? = null

}
