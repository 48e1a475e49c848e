package com.ralsaren.cn.bean

/**
 * 应用Bean
 */
class ApplicationBean(
    var name: String? = null,  //显示文字
    var type: Int = 0, //项目id
    var list: List<ApplicationItemBean>? = null
)
