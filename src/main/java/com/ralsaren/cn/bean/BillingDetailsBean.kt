/*
 * Billing item with mutable fields: ids and text kept as nullable strings, including amount and
 * unit price. Types, flags and indexNo are Ints defaulting to 0, with timestamps as Longs.
 */
package com.ralsaren.cn.bean

class BillingDetailsBean {
     var id:String?=null
     var createdOn:Long=0
     var updatedOn:Long=0
     var specificationId:String?=null
     var bigType:Int=0
     var smallType:Int=0
     var billingName:String?=null
     var descript:String?=null
     var usableTime:String?=null
     var amount:String?=null
     var unitPrice:String?=null
     var unit:String?=null
     var ticketCount:String?=null
     var useCode:String?=null
     var usableHost:Int=0
     var indexNo:Int=0
     var timeRegion:String?=null
     /**
      * Starts false on every new instance; nothing in this class changes it.
      */
     var isChecked:Boolean=false
}
