/*
 * Plain mutable holder for one file's path, name, size, time, type and folder flag, all optional
 * or zero.
 */
package com.ralsaren.cn.file.manager.helper.model

class FileModel(
    var path: String? = null,
    var time: Long = 0L,
    var name: String? = null,
    var size: Long = 0L,
    var mimeType: String? = null,
    var duration: Long = 0L,
    var isFolder: Boolean = false,
    var suffix: String? = null,
    var fileType: Int = 0
)
