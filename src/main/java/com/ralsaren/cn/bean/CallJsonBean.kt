/*
 * Call payload naming a space, a user with head image and id, and an optional list of CallUserInfo
 * participants.
 */
package com.ralsaren.cn.bean

class CallJsonBean {
    var spaceId:String?=null
    var spaceName:String?=null
    var userId:String?=null
    var userName:String?=null
    var userList:List<CallUserInfo>?=null
    var id :String?=null
    var userHeadImg :String?=null // 头像
}
