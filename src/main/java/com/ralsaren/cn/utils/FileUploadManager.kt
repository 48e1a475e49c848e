/*
 * Uploads local files to a storage server through a shared Upload instance, and separately through
 * a token-authorised HTTP POST. uploadPath and uploadPaths turn paths into TransferModel objects
 * and wrap plain lambdas in a listener adapter. uploadFile and uploadFiles resolve the upload URL
 * on first use, give each file a random name, and start one task per file. uploadAsync fetches a
 * token first, then builds a target URL and posts the file itself.
 */
package com.ralsaren.cn.utils

import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.http.retrofit.RetrofitManager
import com.ralsaren.cn.sequel.Upload
import com.ralsaren.cn.sequel.UploadResultListener
import com.ralsaren.cn.ui.transfer.api.TransferServiceAPI
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.OkGo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Response
import java.io.File
import java.net.URL
import java.util.UUID

object FileUploadManager {

    /**
     * Returns the object itself, so callers can write FileUploadManager.instance.
     */
    val instance: FileUploadManager get() = this
    private var upload: Upload? = null
    private var uploadUrl: String? = null
    /**
     * This is rebuilt before each upload from the current user id.
     */
    private var storagePath: String? = "/u/${AppUtils.instance.getUserId()}/storage/"

    /**
     * Chooses the upload URL from the user's level. It reads the int config "<userId>_level_type"
     * (default 0) and maps it to a key suffix. For example, level 2 reads
     * "<userId>_breakpoint_resume_gold". If that string is empty, it falls back to
     * HttpConfig.ServerConfig.UPLOAD_URL.
     */
    private fun initUpload(){
        this.upload = Upload.getInstance()
        val config = CommonConfigBiz.getInstance().getIntCommonConfig(
            AppUtils.instance.getUserId() + "_level_type",
            0)
        val configName = when(config){
            1 -> "_breakpoint_resume_silver"
            2 -> "_breakpoint_resume_gold"
            3 -> "_breakpoint_resume_patinum"
            else -> "_breakpoint_resume"
        }
        val breakpoint_resume = CommonConfigBiz.getInstance().getStringCommonConfig(
            AppUtils.instance.getUserId() + configName) as String
        uploadUrl = if (breakpoint_resume.isEmpty()) {
            HttpConfig.ServerConfig.UPLOAD_URL
        } else {
            breakpoint_resume
        }
    }

    /**
     * 上传传输模型数据
     */
    fun uploadFile(fileObject: TransferModel, lister: UploadResultListener) {
        // initUpload runs only while upload is null, so the URL is resolved on the first call and
        // reused after that.
        if (upload == null)
            initUpload()
        // Hands this call's listener and the app context to the shared Upload before any task
        // starts.
        upload?.initParams(URL(uploadUrl), lister, IMApplication.getContext())
        storagePath = "/u/${AppUtils.instance.getUserId()}/storage/"
        // Must run before startTask, which receives realName as the stored file name.
        assignRealName(fileObject)
        upload?.startTask(fileObject, storagePath, fileObject.realName)
    }

    /**
     * 上传文件路径
     */
    fun uploadPath(
        path: String?, onFinish: (() -> Unit)?,
        onSuccess: ((fileName: String?, url: String?) -> Unit)?,
        onFailed: ((msg: String?) -> Unit)?,
        onStart: (() -> Unit)?
    ) {
        val fileObject = TransferModel().apply {
            this.filePath = path
            this.file = File(path)
        }
        // The adapter turns the listener calls into the optional lambdas. Any lambda left null is
        // skipped.
        uploadFile(fileObject, UploadCallbackAdapter(onFinish, onSuccess, onFailed, onStart))
    }

    /**
     * 上传文件路径
     */
    fun uploadPaths(
        pathList: List<String>, onFinish: ((isSuccess: Boolean) -> Unit)?,
        onSuccess: ((url: List<String>) -> Unit)?,
        onFailed: ((msg: String?) -> Unit)?,
        onStart: (() -> Unit)?
    ) {
        // One list shared by every file's success events. It is passed to BatchUploadCallback,
        // which uses its size to tell when the batch is complete.
        val onSuccessUrls = mutableListOf<String>()
        var fileObjects = pathList.map {
            TransferModel().apply {
                this.filePath = it
                this.file = File(it)
            }
        }
        uploadFiles(fileObjects, BatchUploadCallback(
            onFinish, onSuccessUrls, pathList, onSuccess,
            onFailed, onStart
        ))
    }

    /**
     * Builds a random UUID name that keeps the last extension. For example, "photo.jpg" becomes
     * "<uuid>.jpg" and "a.tar.gz" becomes "<uuid>.gz". A name with no dot, or a missing file,
     * gives the bare UUID.
     */
    private fun assignRealName(fileObject: TransferModel) {
        val file = fileObject.file
        val fileName = file?.name
        fileObject.realName =
                if (file == null || fileName == null || !fileName.contains("."))
                    UUID.randomUUID().toString()
                else
                    UUID.randomUUID().toString() +
                            fileName.substring(fileName.lastIndexOf("."))
    }

    /**
     * 上传传输模型列表
     */
    fun uploadFiles(fileList: List<TransferModel>, lister: UploadResultListener) {
        if (upload == null)
            initUpload()
        upload?.initParams(URL(uploadUrl), lister, IMApplication.getContext())
        storagePath = "/u/${AppUtils.instance.getUserId()}/storage/"
        // Every file in the list reports to the same listener and storage path.
        fileList.forEach { fileObject ->
            assignRealName(fileObject)
            upload?.startTask(fileObject, storagePath, fileObject.realName)
        }
    }

    /**
     * 获取令牌后异步上传单个文件
     */
    fun  uploadAsync(file: File, onSuccess: (url: String) -> Unit,
                          onFailure: (httpCode: Int) -> Unit, type: Int = 0): Deferred<Any>? {
        var job: Deferred<Any>? = null
        GlobalScope.launch {
            // The Retrofit token call delivers its result through subscribe callbacks. The upload
            // happens inside the success callback.
            job = async {
                RetrofitManager.getInstance()
                    .getRetrofit()
                    .create(TransferServiceAPI::class.java)
                    .getOSSToken()
                    .subscribe({
                        val resultData = it.data
                        // The target is uploadPathPre + "u/" + the stored user_id + a folder
                        // chosen by type + a UUID + the extension. For example, type 1 with
                        // "a.png" gives "<pre>u/<id>/prove/<uuid>.png".
                        var fileName = resultData.uploadPathPre + "u/" +
                                CommonConfigBiz.getInstance()
                                    .getStringCommonConfig("user_id")
                        fileName += when (type) {
                            0 -> "/other/"
                            1 -> "/prove/"
                            2 -> "/icon/"
                            else -> ""
                        }
                        fileName += UUID.randomUUID()
                        val originalFileName = file.name
                        if (originalFileName.contains(".")) {
                            fileName += originalFileName.substring(originalFileName.lastIndexOf("."))
                        }
                        // execute() sends the file body with the token in the X-Auth-Token header
                        // and waits for the response before the status is checked.
                        val upload = OkGo.post<Response>(fileName + "?format=json")
                            .headers("X-Auth-Token", resultData.token)
                            .upFile(file, MediaType.get("application/octet-stream")).converter(com.lzy.okgo.convert.FileConvert()).execute()
                        GlobalScope.launch {
                            withContext(Dispatchers.Main) {
                                // Only status 201 counts as success. Any other code is passed to
                                // onFailure as it is.
                                if (upload.code() == 201) {
                                    var result = fileName
                                    val cdnUrl = resultData.cdnUrl
                                    val patter = "/swift/v1/"
                                    // 有 CDN 地址时，把存储路径前缀换成 CDN 地址
                                    if (!cdnUrl.isNullOrBlank() && result.length > result.indexOf(patter) + patter.length){
                                        result = cdnUrl + result.substring(result.indexOf(patter) + patter.length)
                                    }
                                    result?.let {
                                        onSuccess.invoke(it)
                                    }
                                }else{
                                    onFailure.invoke(upload.code())
                                }
                            }
                        }
                    }, {
                        GlobalScope.launch {
                            withContext(Dispatchers.Main) {
                                // If the token request fails, onFailure is called on the main
                                // thread with this fixed code instead of an HTTP status.
                                onFailure.invoke(-9988)
                            }
                        }
                    })
            }
        }
        return job
    }
}

/**
 * Connects UploadResultListener events for a single file to optional lambdas.
 */
internal class UploadCallbackAdapter(
    private val finishCallback: (() -> Unit)?,
    private val successCallback: ((fileName: String?, url: String?) -> Unit)?,
    private val failedCallback: ((msg: String?) -> Unit)?,
    private val startCallback: (() -> Unit)?
) : UploadResultListener {
    override fun onFinish() {
        finishCallback?.invoke()
    }

    override fun onSuccess(fileName: String?, url: String?) {
        successCallback?.invoke(fileName, url)
    }

    /**
     * Only the message reaches the caller. The error code is dropped.
     */
    override fun onFailed(errorCode: Int, message: String?) {
        failedCallback?.invoke(message)
    }

    override fun onStart() {
        startCallback?.invoke()
    }

    /**
     * Progress events are ignored.
     */
    override fun onProgress(fileName: String?, currentSize: Long) {
    }

}

/**
 * Gathers the URLs from a batch upload and reports the batch as complete once the URL count
 * matches the number of paths.
 */
internal class BatchUploadCallback(
    private val finishCallback: ((isSuccess: Boolean) -> Unit)?,
    private val results: MutableList<String>,
    private val pathList: List<String>,
    private val successCallback: ((url: List<String>) -> Unit)?,
    private val failedCallback: ((msg: String?) -> Unit)?,
    private val startCallback: (() -> Unit)?
) : UploadResultListener {
    override fun onFinish() {
        // Reports true only if every path produced a non-empty URL.
        finishCallback?.invoke(results.size == pathList.size)
    }

    override fun onSuccess(fileName: String?, url: String?) {
        // A null or empty URL is not counted, so the batch can no longer reach pathList.size.
        if (!url.isNullOrEmpty())
            results.add(url)
        // The success callback fires when the count reaches the number of paths. It receives the
        // shared list in arrival order, which may differ from the order of the paths.
        if (results.size == pathList.size) {
            successCallback?.invoke(results)
        }
    }

    override fun onFailed(errorCode: Int, message: String?) {
        failedCallback?.invoke(message)
    }

    override fun onStart() {
        startCallback?.invoke()
    }

    override fun onProgress(fileName: String?, currentSize: Long) {
    }

}
