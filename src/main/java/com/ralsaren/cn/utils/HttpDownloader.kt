/*
 * Downloads a URL to a file on a new thread, using one lazily built OkHttp client. Progress,
 * completion and failure are reported to the listener on that background thread. Listener code
 * must switch to the main thread before touching views.
 */
package com.ralsaren.cn.utils

import com.ralsaren.cn.listener.DownloadListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * 用 OkHttp 把一个地址下载到 savePath/fileName，在后台线程里进行
 */
object HttpDownloader {
    private val client: OkHttpClient by lazy { OkHttpClient() }

    /**
     * @param token 非空时作为 token 请求头带上
     * @param headers 其它请求头，可为 null
     */
    @JvmStatic
    fun download(url: String, token: String?, headers: Map<String, String>?, savePath: String?, fileName: String, listener: DownloadListener?) {
        Thread {
            // A null savePath gives a path relative to the working directory. The File is built
            // before try so that failures can report its path.
            val file = File(savePath ?: "", fileName)
            try {
                val builder = Request.Builder().url(url)
                // The token goes in a header named token. A same-named entry in headers replaces
                // it, because header() replaces any earlier value.
                if (!token.isNullOrEmpty()) {
                    builder.header("token", token)
                }
                headers?.forEach { (k, v) -> builder.header(k, v) }
                // use closes the response on every path, including the early return.
                client.newCall(builder.build()).execute().use { response ->
                    val body = response.body()
                    // A non-2xx status or a missing body reports "HTTP " plus the code, such as
                    // "HTTP 404", and writes no file.
                    if (!response.isSuccessful || body == null) {
                        listener?.onFailed("HTTP " + response.code(), file.absolutePath)
                        return@Thread
                    }
                    // Parent directories are created first because FileOutputStream fails when the
                    // directory is missing.
                    file.parentFile?.mkdirs()
                    val total = body.contentLength()
                    var current = 0L
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                current += n
                                // contentLength is -1 when unknown, and progress then stays 0.
                                // Otherwise 512 of 2048 bytes gives 25. A report is sent after
                                // every chunk of up to 8 KB.
                                val progress = if (total > 0) (current * 100 / total).toInt() else 0
                                listener?.onProgress(current, total, progress, null)
                            }
                        }
                    }
                    listener?.onComplete(file, file.absolutePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception reports its message with the target path. A partly written file is
                // left on disk.
                listener?.onFailed(e.message, file.absolutePath)
            }
        }.start()
    }
}
