/*
 * Wraps a nullable list of FollowModel entries with a nullable total; both start as null.
 */
package com.ralsaren.cn.bean

class FollowInfo {
    var total: Int? = null
    var data: List<FollowModel>? = null

}
