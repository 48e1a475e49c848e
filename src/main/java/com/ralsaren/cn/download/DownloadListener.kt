package com.ralsaren.cn.download

import java.io.File

/**
 * 文件下载回调监听
 *
 */

interface DownloadListener {
    /**
     * 下载进度回调
     *
     * @param currentSize 已下载字节数
     * @param totalSize 总字节数
     * @param speed 下载速度
     * @param networkSpeedStr 下载速度文字
     */
    fun onProgress(currentSize: Long, totalSize: Long, speed: Int, networkSpeedStr: String?)

    /**
     * 下载成功回调
     *
     * @param saveFile 保存的文件
     */
    fun onFinish(saveFile: File?, mMessageId: String?)

    /**
     * 下载失败回调
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    fun onError(errorCode: String?, errorMessage: String?)
}
