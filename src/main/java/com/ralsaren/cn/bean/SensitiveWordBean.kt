/*
 * Holds a nullable version string and URL, both null until assigned.
 */
package com.ralsaren.cn.bean

class SensitiveWordBean {
    var version: String? = null
    var url: String? = null
}
