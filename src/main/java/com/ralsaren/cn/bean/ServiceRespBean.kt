/*
 * Holds a goods address URL, a file type and an equity use state.
 */
package com.ralsaren.cn.bean

class ServiceRespBean {
    var goodsAddressUrl: String? = null
    var fileType = 0
    var equityUseState: String? = null
}
