/*
 * Shows a confirmation dialog for a list item and, once the user confirms, removes that item
 * according to its transfer type. For a download, a background coroutine pauses the matching
 * download task and unregisters it, while the presenter deletes the file. For a finished upload,
 * the presenter deletes the file, and the matching resume records are removed in the background.
 * An unfinished upload is only dropped from the adapter.
 */
package com.ralsaren.cn.ui.empty

import android.text.TextUtils
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.download2.ChatDbHelper
import com.ralsaren.cn.download3.DownloadTaskQueries
import com.ralsaren.cn.download3.DownloadTask
import com.ralsaren.cn.ui.empty.presenter.EmptySearchPresenter
import com.ralsaren.cn.widget.SlideRecyclerView
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the (item, position) function type, so an instance can be passed directly wherever
 * such a callback is expected.
 */
class DeleteItemHandler(val activity: EmptySearchResultNewActivity) : (HouseFileBean, Int) -> Unit {
    override fun invoke(item: HouseFileBean, position: Int) {
        val dialog = CommonDialog()
        dialog.show(activity, "", activity.getString(R.string.empty_delete_file_hint),
            activity.getString(R.string.cancel),
            activity.getString(R.string.sure),
            object : CommonDialog.OnButtonClickListener {
                override fun onPositiveClick() {
                    // Items whose transfer type is neither download nor upload get no action after
                    // confirmation.
                    if (item.getTransferType() == TransferModel.TRANSFER_TYPE_DOWNLOAD) {

                        // The presenter's deleteFile below runs without waiting for this
                        // coroutine, so the file may be deleted before the task is paused.
                        GlobalScope.launch {
                            withContext(Dispatchers.Default) {
                                // The tag is the key into ChatDbHelper; a null or blank tag skips
                                // this lookup and goes straight to the URL search.
                                val fileName: String? = item.getTag()
                                var task: DownloadTask? = null
                                if (!fileName.isNullOrBlank()) {
                                    task = ChatDbHelper.getInstance().getTask(fileName)
                                }

                                // The repeated blank check also lets fileName be used as a
                                // non-null String inside this branch.
                                if (task != null && !fileName.isNullOrBlank()) {
                                    // 已经开始下载的文件
                                    task.pause()
                                    ChatDbHelper.getInstance().removeTask(fileName)
                                } else {
                                    // This is the fallback when no live task is registered: it
                                    // looks up the persisted Progress by the item's URL and the
                                    // "empty" argument.
                                    val downTask: Progress? = DownloadTaskQueries.getTaskByUrl(
                                        item.getUrlAddress(),
                                        "empty"
                                    )
                                    if (downTask != null) {
                                        // restore rebuilds a task from the stored progress so it
                                        // can be paused, then removes it under the progress's own
                                        // tag.
                                        var task = ChatDbHelper.restore(downTask)
                                        task.pause()
                                        ChatDbHelper.getInstance().removeTask(downTask.tag)
                                    }
                                }
                            }

                        }

                        (activity.presenter as EmptySearchPresenter?)?.deleteFile(item, position)
                    } else if (item.getTransferType() == TransferModel.TRANSFER_TYPE_UPLOAD) {
                        // Only a finished upload goes through the presenter; any other upload
                        // status is removed from the list only.
                        if (FileResumeBiz.SAVE_FINISH == item.getStatus()) {
                            (activity.presenter as EmptySearchPresenter?)?.deleteFile(item, position)

                            GlobalScope.launch {
                                withContext(Dispatchers.Default) {

                                    // Every transfer model with an equal real name is deleted, not
                                    // just one. TextUtils.equals also counts two null names as
                                    // equal.
                                    for (i in activity.transferModels) {
                                        if (TextUtils.equals(
                                                i.getRealName(),
                                                item.getRealName()
                                            )
                                        ) {
                                            FileResumeBiz.getInstance().delete(i)
                                        }
                                    }
                                }
                            }

                        } else {
                            // Closes any row left swiped open, then removes the item and notifies
                            // by position, so position must still be the item's index in the
                            // adapter list.
                            val slideRecyclerView =
                                activity.findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty)
                            slideRecyclerView.closeOpenedItem()
                            activity.adapter.getItems().remove(item)
                            activity.adapter.notifyItemRemoved(position)
                        }
                    }
                }

                // Cancelling leaves the item and its transfer untouched.
                override fun onNegativeClick() {

                }
            })
    }
}
