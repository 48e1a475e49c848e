/*
 * Mutable result holder with an error number, error message, sn string and an optional array of
 * result strings, all null by default.
 */
package com.ralsaren.cn.bean

public class BDDiscernResult{
    var err_no:Int?=null
    var err_msg:String?=null
    var sn:String?=null
    var result:Array<String>?=null
}
