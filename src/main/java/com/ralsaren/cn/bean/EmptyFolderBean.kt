/*
 * Mutable folder record whose strings default to null, while the nullable codes and the timestamps
 * start at zero.
 */
package com.ralsaren.cn.bean

class EmptyFolderBean {
    var id: String? = null
    var fileUrl: String? = null
    var secretCode: Int? = 0
    var statusCode: Int? = 0
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var folderName: String? = null
    var userId: String? = null
}
