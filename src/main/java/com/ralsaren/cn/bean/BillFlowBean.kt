/*
 * Flow entry holding money amounts as strings, trade type and handler code as Ints defaulting to
 * 0, and timestamps as Longs defaulting to 0.
 */
package com.ralsaren.cn.bean

/***
 * 我的账单流水类
 */
class BillFlowBean {
    var id:String?=null
    var userBankNumber:String?=null
    var imcoreMoney:String?=null
    var money:String?=null
    var tradeType:Int=0
    var describe:String?=null
    var userId:String?=null
    var handlerCode:Int=0
    var createdOn :Long=0
    var updatedOn:Long=0
    var targetId:String?=null

}
