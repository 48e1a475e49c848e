/*
 * Mutable request record: every string field starts null, while fileType and position hold integer
 * defaults.
 */
package com.ralsaren.cn.bean

class TransferReqBean {
    var fileName: String ?= null

    var suffixName: String ?= null

    var fileSize: String ?= null

    var fileType = 0

    var md5: String ?= null

    var urlAddress:String ?= null

    var realName:String ?= null

    var parentId:String ?= null

    var secretFolderId:String ?= null

    var secretFolderName:String ?= null

    var userId: String ?= null

    /**
     * Defaults to -1, unlike fileType, which defaults to zero.
     */
    var position = -1
}
