package com.ralsaren.cn.http.exception

/**
 *  携带错误信息和可选错误码的运行时异常
 */
class HttpException2(val msg:String,val code:Int? = null) : RuntimeException(msg)
