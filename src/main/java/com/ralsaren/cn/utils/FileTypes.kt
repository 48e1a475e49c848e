package com.ralsaren.cn.utils

/**
 * FileTypes 即 FileHelper2
 */
typealias FileTypes = FileHelper2
