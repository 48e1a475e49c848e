package com.ralsaren.cn.listener

import java.io.File

/**
 * 单个文件下载的回调（在下载线程里回调）
 */
interface DownloadListener {
    /**
     * @param current 已下载字节数
     * @param total 总字节数，未知时为 -1
     * @param progress 百分比 0..100
     */
    fun onProgress(current: Long, total: Long, progress: Int, msg: String?)

    /**
     * Both arguments are nullable, so implementations must handle a null file or path.
     */
    fun onComplete(f: File?, filePath: String?)

    fun onFailed(errMsg: String?, path: String?)
}
