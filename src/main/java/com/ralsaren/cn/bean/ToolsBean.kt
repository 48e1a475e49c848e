/*
 * Name and integer pair; toolsUrl defaults to -1, not zero.
 */
package com.ralsaren.cn.bean

class ToolsBean {
    var toolsName: String? = null
    var toolsUrl = -1
}
