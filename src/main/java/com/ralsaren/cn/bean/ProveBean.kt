/*
 * Summary fields of one proof entry; every property starts null until assigned.
 */
package com.ralsaren.cn.bean

class ProveBean {

    var productName: String? = null
    var productTypeId: Int? = null
    var id: String? = null
    var typeName: String? = null
    var submitTime: String? = null
    var proveStatus: Int? = null
    var coverUrl: String? = null
}
