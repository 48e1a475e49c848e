/*
 * Deletes each direct entry of the folder at cachePath when that path exists, and does nothing
 * when it does not.
 */
package com.ralsaren.cn.ui.space

import java.io.File

internal class ClearCacheFiles(private val cachePath: String) {
    fun clear() {
        val file = File(cachePath)
        if (file.exists()) {
            file.listFiles().forEach { it.delete() }
        }
    }

}
