/*
 * Holds one task record as plain mutable properties: numbers default to zero, text and the nested
 * ActivityTaskInfoListBean list default to null, and there is no logic.
 */
package com.ralsaren.cn.bean

class GiftBagTaskBean {
    var checkPointCount:Int = 0
    var finishedCheckPointCount:Int = 0
    var taskAddressUrl:String?=null
    var taskConverUrl:String?=null
    var runCode:Int = 0
    var showType:Int = 0
    var haveLink:Int = 0
    var noticeImgUrl:String?=null


    /**
     * Creation and update times are Long values, while startTime and endTime below are kept as
     * strings.
     */
    var createdOn:Long = 0L
    var id:String? = null
    var title:String? = null
    var titleEn:String? = null
    var descript:String? = null
    var descriptEn:String? = null
    var indexNo:String? = null
    var taskType: Int = 0
    var languageType: Int = 0
    var rangeType: Int = 0
    var updatedOn:Long = 0L
    var adminId:String? = null
    var startTime:String? = null
    var endTime:String? = null
    var statusCode:Int=0
    var androidUrl:String? = null
    var iosUrl:String? = null
    /**
     * Here the invitation codes are one string; GiftBagTaskDetailBean holds the same name as a
     * list of objects.
     */
    var invitaionCodeList:String? = null
    var activityTaskInfoList:List<ActivityTaskInfoListBean>? = null

}
