package com.ralsaren.cn.http.config

/**
 * 服务器状态
 */
object ServerConfig {
    /** 系统维护标记，0 为正常 */
    var sequence: Int = 0
}
