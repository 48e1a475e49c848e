/*
 * Holds two lists of AppStoreBean entries; either may be null.
 */
package com.ralsaren.cn.bean

/**
 * 应用列表
 */

class AppStoreReq {
    var necessarylist //热门应用列表
            : List<AppStoreBean>? = null
    var appstoreList //应用列表
            : List<AppStoreBean>? = null
}
