/*
 * Bill entry with an Int id that defaults to 0, and nullable month, url and name strings.
 */
package com.ralsaren.cn.bean

class BillBean {
    var id :Int=0
    var month:String?=null
    var url:String?=null
    var name:String?=null
}
