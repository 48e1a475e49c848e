package com.ralsaren.cn.bean

import java.io.Serializable

/**
 * 管理权限
 */

data class AdministratorPermissionBean(
    var id: String? = null,
    var statusCode: Int = 0,    //业务状态
    var indexNo: Int = 0,   //展示顺序
    var permissionsTypeId: Int = 0, //栏目id： 1群成员、2群消息、3功能接口、4创建权限
    var createdOn: Long = 0,    //创建时间
    var updatedOn: Long = 0,    //修改时间
    var permissionsName: String? = null,    //权限名称
    var permissionsNameEn: String? = null,  //权限英文名称
    var haveWarden: Int = 0     //是否拥有该权限(0 拥有 / 1 不拥有)
) : Serializable
