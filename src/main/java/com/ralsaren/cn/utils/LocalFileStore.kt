/*
 * Saves a string to sdcard/imcore/<name>.imcore and reads it back, with both sides building the
 * same path from fileName. Failures are printed and swallowed rather than thrown.
 */
package com.ralsaren.cn.utils

import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader

/**
 * 本地文件存储工具类。
 * 将字符串内容以 .imcore 文件的形式保存到 sdcard/imcore 目录下，并可读回。
 */
object LocalFileStore {
    /**
     * 将字符串内容保存为本地文件。
     * 文件路径：sdcard/imcore/{fileName}.imcore
     *
     * @param fileName 文件名（不含扩展名）
     * @param content  文件内容字符串
     */
    fun saveFile(fileName: String, content: String) {
        // Nothing is written unless external storage reports the "mounted" state; the read side
        // does not check this.
        if (Environment.getExternalStorageState() == "mounted") {
            // 创建存储目录
            val folder = File("sdcard/imcore")
            try {
                if (!folder.exists()) {
                    // mkdir creates only the last directory level, so the sdcard parent must
                    // already exist.
                    folder.mkdir()
                }
                val binaryFileName = "%s.imcore" .format(fileName);
                val binaryFile = File(folder,binaryFileName);
                // 写入文件内容
                val fos = FileOutputStream(binaryFile)
                // Overwrites any existing file with the UTF-8 bytes of content.
                fos.write(content.toByteArray())
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 读取本地文件内容。
     *
     * @param fileName 文件名（不含扩展名）
     * @return 文件中的字符串内容
     */
    fun readFile(fileName: String): String? {
        val file = File("sdcard/imcore/%s.imcore".format(fileName))
        val fileContent = StringBuilder()
        var inputStream: FileInputStream
        if (file.exists()) {
            try {
                inputStream = FileInputStream(file)
                var readLine: String?
                val breader = BufferedReader(InputStreamReader(inputStream))
                // Lines are appended without separators, so "a\nb" reads back as "ab".
                do {
                    readLine = breader.readLine()
                    if (readLine != null) {
                        fileContent.append(readLine)
                    }
                } while (readLine != null)
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Never returns null: a missing file or a read error yields an empty or partial string.
        return fileContent.toString()
    }
}
