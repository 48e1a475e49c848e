/*
 * Sorts files with directories first; any other pair, including two directories, two files or a
 * path that is neither, is ordered by case-insensitive name.
 */
package com.ralsaren.cn.file.manager.helper.utils

import java.io.File

/**
 * Description: <FileComparator> 文件排序（文件夹在前，同类按名称忽略大小写排序）
 */
class FileComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        if (f1 === f2) {
            return 0
        }
        if (f1.isDirectory && f2.isFile) {
            return -1
        }
        if (f1.isFile && f2.isDirectory) {
            return 1
        }
        return f1.name.compareTo(f2.name, ignoreCase = true)
    }
}
