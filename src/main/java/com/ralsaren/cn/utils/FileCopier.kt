/*
 * Copies one file synchronously on the caller's thread and overwrites the target.
 */
package com.ralsaren.cn.utils

import java.io.File

/**
 * 文件复制（在调用方的 IO 线程里执行）
 */
object FileCopier {

    /**
     * @return 复制成功返回 true；源文件不存在或复制出错返回 false
     */
    @JvmStatic
    fun copy(sourcePath: String, targetPath: String): Boolean {
        val source = File(sourcePath)
        if (!source.exists()) {
            return false
        }
        return try {
            // With overwrite set to true, an existing target is replaced, and copyTo creates
            // missing parent directories. Any exception is printed and turned into false.
            source.copyTo(File(targetPath), true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
