/*
 * Mutable detail record for one proof entry. Non-null numeric fields default to zero and text
 * fields default to null. File data is held both as raw strings and as lists of HouseFileBean.
 */
package com.ralsaren.cn.bean

class ProveDetailsBean {
    var id: String? = null
    var sourceFileSize: Int = 0
    var documentFileSize: Int = 0
    var fileIds: String? = null
    var systemDirectoryId: String? = null
    var userExtendId: String? = null
    var productTypeId: Int = 0
    var author: String? = null
    /**
     * Timestamps are Long and start at 0, so an unset value reads as 0 rather than null.
     */
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var productFingerprint: String? = null
    var copyrightOwner: String? = null
    var rightRangeId: String? = null
    var userId: String? = null
    var proveName: String? = null
    var typeName: String? = null
    var productName: String? = null
    var certificateId: String? = null
    var certificateDownloadAddress: String? = null
    var copyrightBlockchainSite: String? = null
    var documentFileType: String? = null
    var proveDescribe: String? = null
    var proveStatus: Int = 0
    var obligee: String? = null
    var orderId: String? = null
    var buyerId: String? = null
    var rightType:Int=0
    var copyrightNotice:String?=null
    var rightAttribution:Int = 0
    var rightAcquisitionType:Int = 0
    var certificationFee:String?=null
    var proveTimestamp:String?=null
    var submitTime:Long=0
    /**
     * Both lists stay null until assigned, so callers must null-check before iterating.
     */
    var filesList:List<HouseFileBean>?=null
    /**
     * Kept beside documentFileList; nothing here keeps the two in step.
     */
    var documentFiles:String?=null
    var documentFileList:List<HouseFileBean>?=null

}
