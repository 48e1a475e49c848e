/*
 * Pairs nullable content text with a Long ctime that defaults to 0.
 */
package com.ralsaren.cn.bean

class ResponseContent {
    var content: String? = null
    var ctime: Long = 0
}
