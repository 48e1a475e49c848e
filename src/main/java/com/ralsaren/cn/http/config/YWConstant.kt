/*
 * Two mutable global integers, both starting at zero, readable and writable process-wide.
 */
package com.ralsaren.cn.http.config

/**
 * 悬浮按钮（touchBar）位置，退出时保存
 */
object YWConstant {
    var windownHeight: Int = 0
    var windownWidth: Int = 0
}
