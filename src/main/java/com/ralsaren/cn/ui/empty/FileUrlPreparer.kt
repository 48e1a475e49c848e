/*
 * Off the main thread, cancels and removes earlier download tasks for a file bean and makes its
 * URL request JSON. The first lookup uses the bean's tag, or its URL under the "empty" key when no
 * task matches the tag. A last lookup then uses the possibly rewritten URL.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.download2.ChatDbHelper
import com.ralsaren.cn.download2.DownloadManager2
import com.ralsaren.cn.download3.DownloadTask
import com.ralsaren.cn.download3.DownloadTaskQueries
import com.ralsaren.cn.transfer.TaskRequestFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileUrlPreparer(private val bean: HouseFileBean) {
    suspend fun prepare() {
        withContext(Dispatchers.Default) {
            var downloadModel: DownloadTask? = null
            // A null or blank tag skips this lookup, so the URL lookup below runs instead.
            if (!bean.tag.isNullOrBlank()) {
                downloadModel = ChatDbHelper.getInstance().getTask(bean.tag)
            }
            if (downloadModel != null && !bean.tag.isNullOrBlank()) {
                downloadModel.cancel()
                ChatDbHelper.getInstance().removeTask(bean.tag)
            } else {
                val model = DownloadTaskQueries.getTaskByUrl(bean.urlAddress, "empty")
                if (model != null) {
                    ChatDbHelper.restore(model).cancel()
                    ChatDbHelper.getInstance().removeTask(model.tag)
                }
            }
            val url = bean.urlAddress
            // The URL is changed only when the marker is missing, so repeated calls never add it
            // twice: "a/b" becomes "a/b?format=json".
            if (!url.isNullOrBlank() && !url.contains("?format=json")) {
                bean.urlAddress = bean.urlAddress + "?format=json"
            }
            val model = TaskRequestFactory.findTaskByUrl(bean.urlAddress, "empty")
            if (model != null) {
                DownloadManager2.restore<Any>(model).cancel()
                DownloadManager2.getInstance().removeTask(model.tag)
            }
        }
    }
}
