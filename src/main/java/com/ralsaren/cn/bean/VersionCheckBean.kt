/*
 * Mutable record of version fields where strings default to null and numbers default to zero.
 */
package com.ralsaren.cn.bean

class VersionCheckBean {

    var id: String? = null
    var createdOn: Long = 0
    var updatedOn: Long = 0
    /**
     * A value of 0 here or in any Int field below cannot be told apart from an unset one.
     */
    var channel: Int = 0
    var osType: Int = 0
    var describe: String? = null
    var versionName: String? = null
    var versionCode: Int = 0
    var updateCode: Int = 0
    var subtractVersion: Int = 0
    var downloadUrl: String? = null
    var statusCode: Int = 0

}
