/*
 * Holds nullable upload credential strings: path prefix, account id, token, CDN URL and container.
 */
package com.ralsaren.cn.bean

/**
 * 授权上传令牌信息
 */
class OSSTokenInfo {

    var uploadPathPre: String? = null
    var accountId: String? = null
    var token: String? = null
    var cdnUrl: String? = null
    var container: String? = null
}
