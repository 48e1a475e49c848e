/*
 * Holds a detailed task record as mutable defaulted properties, with invitation codes as a list of
 * nested objects.
 */
package com.ralsaren.cn.bean

class GiftBagTaskDetailBean {
    var checkPointCount:Int = 0
    var finishedCheckPointCount:Int = 0

    var createdOn:Long = 0L
    var id:String? = null
    var androidUrl:String? = null
    var title:String? = null
    var descript:String? = null
    var updatedOn:Long = 0L
    var statusCode:Int=0
    var taskType: Int = 0
    var invitaionCodeList:List<InvitaionCodeListBean>? = null
    var activityTaskInfoList:List<ActivityTaskInfoListBean>? = null

    /**
     * Declared inner, so each code object needs an enclosing GiftBagTaskDetailBean to be created.
     */
    inner class InvitaionCodeListBean{
         var id = 0
         var invitationCode:String? = null
         /**
          * usedCode starts at 1, unlike the zero defaults elsewhere.
          */
         var usedCode = 1
    }
}
