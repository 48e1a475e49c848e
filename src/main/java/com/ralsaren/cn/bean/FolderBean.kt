/*
 * Folder tree node whose childList of nested FolderBean starts empty and can never be null, so
 * callers can append children directly.
 */
package com.ralsaren.cn.bean

class FolderBean {
    var id: String? = null
    var path: String? = null
    var fileName: String? = null
    var parentId: String? = null
    var createdOn: String? = null
    var childList: MutableList<FolderBean> = ArrayList()
}
