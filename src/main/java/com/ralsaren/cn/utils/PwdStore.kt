/*
 * Keeps one text file per user in a hidden folder on external storage; read returns its contents
 * or null, and write replaces it.
 */
package com.ralsaren.cn.utils

import android.os.Environment
import java.io.File

/**
 * 会客厅密码备份：每个用户一份加密后的 JSON，存在外部存储里（卸载重装后还能同步回来）。
 * 调用方先检查存储权限和外部存储是否挂载。
 */
object PwdStore {
    private const val DIR_NAME = ".ralsaren"

    private fun fileOf(userId: String): File {
        val dir = File(Environment.getExternalStorageDirectory(), DIR_NAME)
        // The file name is "pwd_" plus AppUtils.md5 of the user id, so the same id always maps to
        // the same file.
        return File(dir, "pwd_" + AppUtils.md5(userId))
    }

    /**
     * @return 存过的内容；没有存过或读取出错返回 null
     */
    @JvmStatic
    fun read(userId: String): String? {
        val file = fileOf(userId)
        if (!file.exists()) {
            return null
        }
        return try {
            file.readText()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun write(userId: String, content: String?) {
        // A null content leaves any earlier backup untouched.
        if (content == null) {
            return
        }
        try {
            val file = fileOf(userId)
            file.parentFile?.mkdirs()
            file.writeText(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
