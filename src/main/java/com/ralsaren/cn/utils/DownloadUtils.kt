/*
 * Downloads a URL into a file with Retrofit and RxJava and reports the outcome on the Android main
 * thread. downloadToFile builds the FileDownloadApi call and chains the small adapter classes
 * below. The response body becomes an InputStream, FileWriteAction copies it to disk, and the
 * subscriber turns completion or any error into the caller's success or fail callback.
 */
package com.ralsaren.cn.utils

import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.http.retrofit.RetrofitManager
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 文件下载工具类。
 * 基于 RxJava + Retrofit 的流式文件下载方案。
 * 支持在 UI 线程回调成功/失败。
 */
object DownloadUtils {
    /**
     * 下载 URL 资源到指定文件路径。
     * 整个流程为：异步发起请求 -> 转为输入流 -> 写入文件 -> 切换到主线程回调。
     *
     * @param url      文件下载地址
     * @param file     目标文件对象
     * @param success  下载成功回调（在主线程执行）
     * @param fail     下载失败回调（在主线程执行）
     */
    fun download(url: String, file: File, success: (() -> Unit)?, fail: (() -> Unit)?) = downloadToFile(url, file, success, fail)

    fun downloadToFile(url: String, file: File, success: (() -> Unit)?, fail: (() -> Unit)?) {
        val fileDownloadApi = RetrofitManager.getInstance().getRetrofit().create(FileDownloadApi::class.java)
        // The request runs on the io scheduler, the copy on computation and the callbacks on the
        // main thread. Because the write happens in doOnNext, an exception from writeStreamToFile
        // reaches ErrorCallbackAction, and success fires only after the file is fully written.
        fileDownloadApi.download(url)
            .subscribeOn(Schedulers.io())
            .map(ResponseToStreamMapper)
            .observeOn(Schedulers.computation())
            .doOnNext(FileWriteAction(file))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoOpStreamConsumer, ErrorCallbackAction(fail), CompletionCallbackAction(success))
    }

    // ---------------------------------------------------------------
    // 私有辅助方法
    // ---------------------------------------------------------------

    /**
     * 将 InputStream 写入 File 文件。
     * 使用缓冲读写，循环读取输入流并写入输出流。
     */
    private fun writeStreamToFile(inputStream: InputStream, file: File) {
        // An existing file is deleted first and the parent directories are created, so the output
        // always starts empty.
        var fos: FileOutputStream? = null
        val temFile: File
        if (file.exists()) {
            file.delete()
        }
        temFile = File(file.parent)
        if (!temFile.exists()) {
            temFile.mkdirs()
        }
        try {
            fos = FileOutputStream(file)
            // Copies in 1 KB chunks: read returns -1 at end of stream, and each write uses only
            // the bytesRead bytes actually filled.
            val buffer = ByteArray(1024)
            var bytesRead = 0
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                fos.write(buffer, 0, bytesRead)
            }
        } finally {
            // Both streams are closed even if the copy throws, and the exception still propagates
            // into the Rx chain.
            inputStream.close()
            if (!fos.isNull()) {
                fos!!.close()
            }
        }
    }

    // ---------------------------------------------------------------
    // RxJava Action/Function 适配类
    // ---------------------------------------------------------------

    /** 将 ResponseBody 映射为 InputStream 的映射函数 */
    private object ResponseToStreamMapper : Func1<ResponseBody, InputStream> {
        override fun call(responseBody: ResponseBody): InputStream {
            return responseBody.byteStream()
        }
    }

    /** 将输入流写入文件的动作 */
    private class FileWriteAction(private val file: File) : Action1<InputStream> {
        override fun call(inputStream: InputStream) {
            writeStreamToFile(inputStream, this.file)
        }
    }

    /** 空操作的流消费者（实际写入在上一步完成） */
    private object NoOpStreamConsumer : Action1<InputStream> {
        override fun call(s: InputStream) {}
    }

    /** 错误回调包装器 */
    private class ErrorCallbackAction(private val callback: (() -> Unit)?) : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            this.callback?.invoke()
        }
    }

    /** 完成回调包装器 */
    private class CompletionCallbackAction(private val callback: (() -> Unit)?) : Action0 {
        override fun call() {
            this.callback?.invoke()
        }
    }
}
