/*
 * Participant entry with name, id and head image, all nullable strings.
 */
package com.ralsaren.cn.bean

class CallUserInfo{
    var userName:String?=null
    var userId:String?=null
    var userHeadImg:String?=null
}
