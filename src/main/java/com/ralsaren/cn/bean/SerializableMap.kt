/*
 * Wraps a map of AdministratorPermissionBean values in a Serializable object.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class SerializableMap :Serializable{
    var modelMap: Map<String, AdministratorPermissionBean>? = null
}
