/*
 * Handles confirmation of a delete dialog for one list item, choosing the work by the item's
 * transfer type. Download items have their matching task looked up and cancelled in a background
 * coroutine while the presenter deletes the file at once. Upload items with status 6 are deleted
 * through the presenter and then have their task cancelled. Any other upload is cancelled by its
 * tag and removed straight from the adapter.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.R
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.download2.DownloadManager2
import com.ralsaren.cn.transfer.TaskRequestFactory
import com.ralsaren.cn.transfer.UploadTask
import com.ralsaren.cn.widget.SlideRecyclerView
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DeleteConfirmListener(
    private val launcher: DeleteDialogLauncher,
    private val item: HouseFileBean,
    private val position: Int
) : CommonDialog.OnButtonClickListener {

    override fun onPositiveClick() {
        // 先删除，再刷新列表
        val activity = launcher.activity

        when (item.getTransferType()) {
            TransferModel.TRANSFER_TYPE_DOWNLOAD -> {
                GlobalScope.launch {
                    val downloadHouseFile = item
                    var downloadUrl = downloadHouseFile.getUrlAddress()

                    // The bean is updated as well, so later lookups see the suffixed URL, e.g.
                    // "x/a.mp4" becomes "x/a.mp4?format=json"; a URL that already contains the
                    // suffix is left as it is.
                    if (!downloadUrl.isNullOrBlank() && !downloadUrl.contains("?format=json")) {
                        downloadUrl = downloadUrl + "?format=json"
                        downloadHouseFile.setUrlAddress(downloadUrl)
                    }
                    val target: Progress? = TaskRequestFactory.findTaskByUrl(downloadUrl, "empty")
                    target?.let {
                        DownloadManager2.restore<Any>(it).cancel()
                        // Cancels both the restored task and any task registered under the same
                        // tag in the manager.
                        DownloadManager2.getInstance().cancelByTag(it.tag!!)
                    }
                }
                // Runs right away on the calling thread, without waiting for the launched cancel
                // to finish.
                activity.presenter?.deleteFile(item, position)
            }

            TransferModel.TRANSFER_TYPE_UPLOAD -> {
                // Status 6 is the same value RefreshCoroutine passes when it queries uploads.
                if (item.getStatus() == 6) {
                    activity.presenter?.deleteFile(item, position)

                    GlobalScope.launch {
                        withContext(Dispatchers.Default) {
                            val upItem = item
                            var upUrl = upItem.getUrlAddress()

                            if (!upUrl.isNullOrBlank() && !upUrl.endsWith("?format=json")) {
                                upUrl = upUrl + "?format=json"
                                upItem.setUrlAddress(upUrl)
                            }
                            val target: Progress? = TaskRequestFactory.findTaskByUrl(upUrl, "empty")

                            target?.let {
                                DownloadManager2.restore<Any>(it).cancel()
                                DownloadManager2.getInstance().cancelByTag(it.tag)
                            }
                        }
                    }
                } else {
                    // Closes any swiped-open row before removing it, then cancels the task found
                    // by the bean's tag.
                    val recycler = activity.findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty)
                    recycler.closeOpenedItem()
                    val currentTag = item.getTag()
                    val uploadTask: UploadTask<*>? = DownloadManager2.getInstance().getTask(currentTag)
                    uploadTask?.cancel()

                    val adapter = activity.adapter
                    // Updates the adapter directly, without going through the presenter, so the
                    // row at position disappears at once.
                    adapter.getData().remove(item)
                    adapter.notifyItemRemoved(position)
                }
            }
        }
    }

    /**
     * Cancelling leaves the item and its task untouched.
     */
    override fun onNegativeClick() {
        // ignored
    }
}
