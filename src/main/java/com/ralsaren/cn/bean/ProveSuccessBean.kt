/*
 * Describes a proof file or folder that can nest child entries of its own type. Its list fields
 * start empty, so they can be iterated without null checks.
 */
package com.ralsaren.cn.bean

class ProveSuccessBean {
    var id: String? = null
    var name: String? = null
    var fileSize: Long? = 0L
    var fileType: Int?= 1
    var proveTimestamp: String? = null
    var isFolder: Int = 1 //0:文件夹  1:文件
    var type: Int? = 1//0 单独申请文件 1：上传附件和单独附件混合集合
    var isCheck:Boolean = false
    /**
     * Child entries of the same type, which allows a tree of folders and files.
     */
    var list: ArrayList<ProveSuccessBean> = java.util.ArrayList()
    var filesList: ArrayList<HouseFileBean> = java.util.ArrayList()
    var documentFileList: ArrayList<HouseFileBean> = java.util.ArrayList()
    var urlAddress: String? = null
    var proveName:String?=null
    var sourceFileSize:Long=0
    var documentFileSize:Long=0
    var certificateDownloadAddress:String?=null

    /**
     * The only constructor. It stores createdOn as proveTimestamp, and every other field keeps its
     * default.
     */
    constructor(
        name: String?,
        fileType: Int?,
        fileSize: Long?,
        createdOn: String?,
        urlAddress: String?
    ) {
        this.name = name
        this.fileType = fileType
        this.fileSize = fileSize
        this.proveTimestamp = createdOn
        this.urlAddress = urlAddress
    }
}
