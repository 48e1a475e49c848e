/*
 * Keeps a local word list for masking text. updateSensitiveWords starts a download only when the
 * stored version differs, or the stored file is missing or no more than 100 bytes. It saves the
 * list under a timestamped name in a sensitive folder. The download callback then deletes the
 * other files there and records the new path and version in AppSettings. censorAsync reads
 * whatever path AppSettings holds, so it masks nothing while no path is stored.
 */
package com.ralsaren.cn.utils

import android.content.Context
import com.ralsaren.cn.bean.SensitiveWordBean
import com.ralsaren.cn.listener.DownloadListener
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.utils.store.AppSettings
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SensitiveWordCache {

    companion object {


        fun updateSensitiveWords(context: Context, bean: SensitiveWordBean) {
            // The download is skipped only when the versions match and the saved file exists and
            // is over 100 bytes. A smaller file is treated as unusable and fetched again.
            if (AppSettings.getSensitiveVersion() == bean.version) {
                val file = File(AppSettings.getSensitivePath())
                //文件地址不为空 且有效
                if (file.exists() && file.length() > 100) {
                    return
                }
            }
            val url = bean.url
            if (url.isNullOrEmpty()) {
                return
            }
            // A millisecond timestamp name keeps each download apart from the current file, which
            // stays in use until onComplete switches the stored path.
            val fitePath = context.filesDir.absolutePath + File.separator + "sensitive" + File.separator + System.currentTimeMillis() + ".txt"
            val fileTemp = File(fitePath)
            val savePath = fileTemp.parent
            val fileName = fileTemp.name
            HttpDownloader.download(bean.url!!, "", null, savePath, fileName, DownloadCallback(fileTemp, fitePath, bean))
        }

        // Masks every word listed in the cached sensitive-word file with asterisks and delivers the result on the main thread.
        fun censorAsync(text: String, back: (String) -> Unit) {
            GlobalScope.launch {
                var strReplace = text
                withContext(Dispatchers.IO) {
                    val sensitivePath = AppSettings.getSensitivePath()
                    val asset: File? = if (sensitivePath.isNullOrEmpty()) {
                        null
                    } else {
                        File(sensitivePath)
                    }
                    if (asset != null && asset.exists()) {
                        try {
                            BufferedReader(InputStreamReader(asset.inputStream())).use { reader ->
                                var lineText: String? = reader.readLine()
                                while (!lineText.isNull()) {
                                    if (lineText.isNullOrEmpty().not() && lineText!!.isNotEmpty()) {
                                        // Each line is replaced everywhere it occurs, in file
                                        // order, by as many stars as it has characters. For
                                        // example, the line "abc" turns "xabcx" into "x***x".
                                        // Matching is case-sensitive.
                                        strReplace = strReplace.replace(lineText, buildStars(lineText.length))
                                    }
                                    lineText = reader.readLine()
                                }
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The callback runs on the main thread. If no path is stored or the file does not
                // exist, it gets the unchanged text.
                withContext(Dispatchers.Main) {
                    back(strReplace)
                }

            }
        }

        private fun buildStars(n: Int): String {
            val sb = StringBuilder(n)
            for (i in 1..n) {
                sb.append('*')
            }
            return sb.toString()
        }

        class DownloadCallback(val file: File, val path: String, val bean: SensitiveWordBean) : DownloadListener {
            override fun onProgress(current: Long, total: Long, progress: Int, msg: String?) {

            }

            override fun onComplete(f: File?, filePath: String?) {
                // Deletes every other file in the sensitive folder, including earlier lists,
                // before the new path is saved.
                file.parentFile.listFiles().forEach { item ->
                    if (item.absoluteFile != this.file.absoluteFile) {
                        item.delete()
                    }
                }
                AppSettings.setSensitivePath(path)
                AppSettings.setSensitiveVersion(bean.version)
            }

            override fun onFailed(errMsg: String?, path: String?) {

            }
        }
    }


}
