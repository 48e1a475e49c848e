package com.ralsaren.cn.bean

/**
 * 相对应于app的bean
 * app分类里面 图标 捕鱼 等
 */

class AppStoreTypeBean(
    var appType: String? = null,  //应用类型id
    var appTypeName: String? = null,  //应用类型名称
    var list: List<AppStoreBean>? = null
)
