package com.ralsaren.cn.bean

/**
 * 应用商店
 */

class AppStoreBean(
    var appName: String? = null,    //应用名称
    var appType: String? = null, //应用类型id
    var appTypeName: String? = null, //应用类型名称
    var createdOn: Long = 0,    //创建时间
    var description: String? = null,    //应用描述
    var id: String? = null,     //应用id
    var levelUrl: String? = null,   //二维码链接
    var logo: String? = null,   //应用图标
    var sort: Int = 0,  //显示顺序
    var updatedOn: Long = 0,    //修改时间
    var verticalUrl: String? = null,    //海报链接
    var appHave: Int = 0    //是否拥有该应用(0 拥有 / 1 不拥有)
)
