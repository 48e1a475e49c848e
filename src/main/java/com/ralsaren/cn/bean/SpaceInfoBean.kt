package com.ralsaren.cn.bean

class SpaceInfoBean {
    var id: String? = null //主键id
    var spaceName: String? = null //空间名称
    var spaceType = 0 //空间分类
    var imgUrl: String? = null //空间显示图像
    var spaceDescribe: String? = null //空间描述
    var memberNum = 0 //成员数量
    var userId: String? = null //用户id
    /**
     * Dates here are Strings, while businessUpdateOn is a Long defaulting to 0.
     */
    var createdOn: String? = null //创建日期
    var updatedOn: String? = null //最后修改日期
    var shareSpaceType = 0 //分享空间的类型
    var businessUpdateOn: Long = 0
}
