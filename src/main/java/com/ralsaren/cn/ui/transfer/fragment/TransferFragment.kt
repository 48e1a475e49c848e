/*
 * Shows the signed-in user's "warehouse" transfer tasks in a list. The "type" argument picks
 * uploads, run through DownloadManager2, or downloads, run through ChatDbHelper. Taps on a row's
 * error or pause button and the "all" control first record an action in mode and selectedPosition.
 * They then ask the host TransferActivity for storage permission, and performModeAction later runs
 * that action. In edit mode, checkedTasks and each Progress's TransferExtend.isChecked flag are
 * kept in step. Per-task listeners are attached by restoreTasks, detached in onDestroyView, and
 * reattached after StoreHouseActivity returns.
 */
package com.ralsaren.cn.ui.transfer.fragment

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.TransferExtend
import com.ralsaren.cn.download2.ChatDbHelper
import com.ralsaren.cn.download2.DownloadManager2
import com.ralsaren.cn.download3.DownloadListenerBase
import com.ralsaren.cn.download3.DownloadTask
import com.ralsaren.cn.transfer.TaggedUploadListener
import com.ralsaren.cn.transfer.TaskRequestFactory
import com.ralsaren.cn.transfer.UploadTask
import com.ralsaren.cn.ui.home.StoreHouseActivity
import com.ralsaren.cn.ui.transfer.TransferActivity
import com.ralsaren.cn.ui.transfer.adpter.TransferAdapter
import com.ralsaren.cn.ui.transfer.helper.TransferPresenter
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.greendao.biz.TransferBiz
import com.lzy.okgo.model.Progress
import java.io.File
import java.net.SocketException

class TransferFragment : AppBaseFragment<BaseView, TransferPresenter>() {

    /**
     * Built in code by onCreateView rather than inflated, so initData and initListeners rely on
     * onCreateView having run first.
     */
    private lateinit var recyclerView: IEmptyRecyclerView
    //是否为上传任务
    private var upload = false
    private lateinit var adapter: TransferAdapter
    /**
     * Mirrored into adapter.isEditMode by setEditMode; toggleItemChecked ignores taps while this
     * is false.
     */
    private var editMode = false
    /**
     * Adapter position saved between a row callback and performModeAction, then used as an index
     * into adapter.dataArrayList.
     */
    private var selectedPosition = 0
    /**
     * Holds the same Progress objects as the adapter list, so membership must match each item's
     * TransferExtend.isChecked flag.
     */
    private lateinit var checkedTasks: MutableList<Progress>
    private val modeStart = 1
    private val modePause = 2
    private val modeCancel = 3
    //主要的操作模式
    private var mode = modeStart
    private lateinit var userId: String
    private lateinit var transferBiz: TransferBiz

    fun isEditMode(): Boolean = editMode

    /**
     * Any change of edit mode drops the whole selection and redraws every row.
     */
    fun setEditMode(value: Boolean) {
        editMode = value
        adapter.isEditMode = editMode
        // Flags are cleared on the Progress objects themselves, so no tick survives into the next
        // edit session once the list is emptied.
        checkedTasks.forEach { setItemChecked(it, false) }
        checkedTasks.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Must run before initListeners, which uses the lateinit adapter.
     */
    override fun initData() {
        userId = AppUtils.CommonHelper.getUserId()
        transferBiz = TransferBiz()
        checkedTasks = ArrayList()
        // With no arguments or no "type" key, the fragment shows downloads.
        upload = arguments?.getBoolean("type") ?: false

        recyclerView.setEmptyText(if (upload) R.string.transfer_upload_empty else R.string.transfer_download_empty)
        adapter = TransferAdapter()
        recyclerView.adapter = adapter
        adapter.isUpload = upload
        //第一次加载,网络状态
        if (NetworkUtils.isNetworkConnected(context)) {//有网
            updateAdapterState()
        } else {
            if (!AppUtils.CommonHelper.isWifiAutoLoad) {//用户设置未开WIFI自动加载
                updateAdapterState()
            }
        }
        presenter.refreshTransferList(adapter, upload)
    }

    /**
     * Counts this user's warehouse tasks for two status values, with 1 as the type value for
     * uploads and 2 for downloads. If either count is above zero, the list is not shown as all
     * paused.
     */
    private fun updateAdapterState() {
        val running = if (upload) {
            transferBiz.getCount(userId, "warehouse", 3, 1, null) > 0
                    || transferBiz.getCount(userId, "warehouse", 4, 1, null) > 0
        } else {
            transferBiz.getCount(userId, "warehouse", 3, 2, null) > 0
                    || transferBiz.getCount(userId, "warehouse", 4, 2, null) > 0
        }
        adapter.isAllPaused = !running
        // Only row 0 is refreshed, with a payload for a partial rebind; the guard avoids notifying
        // a position that does not exist in an empty list.
        if (adapter.itemCount > 0) {
            adapter.notifyItemChanged(0, "")
        }
    }

    override fun createPresenter(): TransferPresenter = TransferPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recyclerView = IEmptyRecyclerView(context)
        recyclerView.layoutParams = RecyclerView.LayoutParams(-1, -1)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setEmptyIcon(R.mipmap.icon_no_data_service)
        return recyclerView
    }

    override fun initListeners() {
        // The empty-view button opens StoreHouseActivity with request code 1, which
        // onActivityResult handles.
        recyclerView.setOnBtnClick {
            val intent = Intent(context, StoreHouseActivity::class.java)
            startActivityForResult(intent, 1)
        }
        adapter.itemClickListener = ({ progress, position ->
            toggleItemChecked(progress, position)
        })
        // The error button records modePause and the row, so after permission is granted
        // performModeAction calls pauseTask.
        adapter.errorListener = ({ _, position ->
            AppUtils.CommonHelper.startLoadWithNetworkCheck(activity, {
                mode = modePause
                selectedPosition = position
                showActivityTip(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }, false)//提示重试
        })
        // The pause button records modeStart and the row, so after permission is granted
        // performModeAction calls retryTask.
        adapter.pauseListener = ({ _, position ->
            AppUtils.CommonHelper.startLoadWithNetworkCheck(activity, {
                mode = modeStart
                selectedPosition = position
                showActivityTip(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }, false)//继续任务
        })
        // Runs at once, with no network check or permission request. It pauses the restored task,
        // sets status 3 on the in-memory Progress and redraws the row.
        adapter.startListener = ({ progress, adapterPosition ->
            if (upload) DownloadManager2.restore<String>(progress).pause() else ChatDbHelper.restore(progress).pause()
            progress.status = 3
            adapter.isAllPaused = false
            // Row 0 is notified on its own only when it is not the tapped row, so it is never
            // notified twice.
            if (adapterPosition != 0) adapter.notifyItemChanged(0, "")//控制顶部列表
            adapter.notifyItemChanged(adapterPosition, "")
        })
        adapter.allStartListener = ({
            onPermissionResult(it)//开始/停止 所有任务
        })
        restoreTasks()
    }

    /**
     * Gives each unfinished warehouse task a fresh listener built from its progress tag. The
     * upload branch casts without a check, so any task other than an UploadTask would throw
     * ClassCastException.
     */
    private fun restoreTasks() {
        if (upload) {
            val tasks = DownloadManager2.restore(TaskRequestFactory.listUnfinishedTasksByTag("warehouse"))
            for (task in tasks) {
                val uploadTask = task as UploadTask<String>
                val tag = uploadTask.progress.tag
                uploadTask.addListener(UploadListener2(tag))//恢复下载
            }
        } else {
            val tasks = ChatDbHelper.restore(com.ralsaren.cn.download3.DownloadTaskQueries.getTasksByTag("warehouse"))
            for (task in tasks) {
                val tag = task.progress.tag
                task.register(DownloadListener(tag))//恢复下载
            }
        }
    }

    /**
     * With false, the module's tasks are paused right away and a forced refresh follows. With
     * true, it records modeCancel and asks for permission, so cancelAllTasks runs only after
     * permission is granted.
     */
    private fun onPermissionResult(isRestart: Boolean) {
        if (!isRestart) {//取消下载
            if (upload) {
                DownloadManager2.getInstance().pauseModule("warehouse")
            } else {
                ChatDbHelper.getInstance().pauseModule("warehouse")
            }
            adapter.isAllPaused = false
            presenter.refreshTransferList(adapter, upload, forceLoad = true)
        } else {
            AppUtils.CommonHelper.startLoadWithNetworkCheck(activity, {
                mode = modeCancel
                showActivityTip(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }, false)//提示取消所有任务
        }
    }

    /**
     * The selection list is updated from the old flag before the flag is flipped. So
     * updateSelectAllState already sees the new count: with 3 rows and 2 checked, tapping the
     * third gives 3 == 3 and the activity is told false.
     */
    private fun toggleItemChecked(task: Progress, position: Int) {
        if (editMode) {//编辑状态下 单击 选中
            val extend = getTransferExtend(task)
            if (extend.isChecked) {//如果原来选中了,现在变成未选
                checkedTasks.remove(task)
            } else {
                checkedTasks.add(task)
            }
            updateSelectAllState()//更新标题
            extend.isChecked = !extend.isChecked//转换 选中状态
            // Needed when getTransferExtend had to create a new object because extra3 was null.
            task.extra3 = extend
            adapter.notifyItemChanged(position, "")
        }
    }

    /**
     * 已选中任务数量和列表总数量一样
     */
    fun isAllChecked(): Boolean = adapter.dataArrayList.size == checkedTasks.size && checkedTasks.size > 0

    /**
     * 全选,全不选
     */
    fun selectAll(checked: Boolean) {
        // Clearing first stops items that were already checked from being added twice, which would
        // break the size comparison in isAllChecked.
        if (checked) {
            checkedTasks.clear()
            val list = adapter.dataArrayList
            for (task in list) {
                setItemChecked(task, true)
                checkedTasks.add(task)
            }
        } else {
            for (task in checkedTasks) {
                setItemChecked(task, false)
            }
            checkedTasks.clear()
        }
        // selectAll does not call updateSelectAllState, so the host's select-all text is left to
        // the caller.
        adapter.notifyDataSetChanged()
    }

    private fun setItemChecked(task: Progress, isChecked: Boolean) {
        val extend = getTransferExtend(task)
        extend.isChecked = isChecked
        task.extra3 = extend
    }

    /**
     * The argument is inverted: when every row is checked, the activity receives false.
     */
    fun updateSelectAllState() = setActivityEditMode(!isAllChecked())//全选未选中?全选:全部不选
    fun setActivityEditMode(isSelectAll: Boolean) {
        if (activity is TransferActivity) {
            (activity as TransferActivity).updateSelectAllText(isSelectAll)
        }
    }

    /**
     * Upload tasks are cancelled and download tasks removed, then the list is reloaded. The return
     * value tells the caller whether anything was selected, and an empty selection only shows a
     * hint.
     */
    fun deleteChecked(): Boolean {
        val hasDelete: Boolean
        if (!checkedTasks.isEmpty()) {
            for (info in checkedTasks) {
                if (upload) {
                    DownloadManager2.restore<String>(info).cancel()
                } else {
                    ChatDbHelper.restore(info).remove()
                }
            }
            presenter.refreshTransferList(adapter, upload)
            hasDelete = true
        } else {
            hasDelete = false
            showToast(getString(R.string.transfer_delete_hint))
        }
        return hasDelete
    }

    /**
     * A newly created TransferExtend is not attached to the task, so callers must write it back to
     * extra3. A non-null extra3 of another type makes the cast throw.
     */
    private fun getTransferExtend(task: Progress): TransferExtend {
        val extend: TransferExtend
        if (task.extra3 != null) {
            extend = task.extra3 as TransferExtend
        } else {
            extend = TransferExtend()
        }
        return extend
    }

    /**
     * The request only happens when the host is a TransferActivity; under any other host nothing
     * happens and the recorded mode is left pending.
     */
    private fun showActivityTip(permission: String) {
        if (activity is TransferActivity) {
            (activity as TransferActivity).requestPermission(permission)
        }
    }

    /**
     * Dispatches on the action recorded before the permission request; any other value of mode
     * does nothing.
     */
    fun performModeAction() {
        when {
            mode == modePause -> pauseTask()
            mode == modeStart -> retryTask()
            mode == modeCancel -> cancelAllTasks()
        }
    }

    /**
     * Looks the task up by the saved position, calls start() on it, then refreshes the header
     * state and only that row.
     */
    private fun retryTask() {
        val progress = adapter.dataArrayList[selectedPosition] as Progress
        if (upload) {
            DownloadManager2.restore<String>(progress).start()
        } else {
            ChatDbHelper.restore(progress).start()
        }
        updateAdapterState()
        adapter.notifyItemChanged(selectedPosition, "")
    }

    /**
     * Calls start() on the task at the saved position, like retryTask, but follows with a full
     * list reload instead of a single-row redraw.
     */
    private fun pauseTask() {
        val progress = adapter.dataArrayList[selectedPosition] as Progress
        if (upload) {
            DownloadManager2.restore<String>(progress).start()
        } else {
            ChatDbHelper.restore(progress).start()
        }
        updateAdapterState()
        presenter.refreshTransferList(adapter, upload)
    }

    /**
     * Calls startAll() on the active manager and marks the list as all paused before reloading it.
     */
    private fun cancelAllTasks() {
        if (upload) {
            DownloadManager2.getInstance().startAll()
        } else {
            ChatDbHelper.getInstance().startAll()
        }
        adapter.isAllPaused = true//全部暂停
        presenter.refreshTransferList(adapter, upload)
    }


    /**
     * Listeners are detached before the base class tears the view down.
     */
    override fun onDestroyView() {
        unregisterListeners()
        super.onDestroyView()
    }

    /**
     * 取消注册上下载监听
     */
    private fun unregisterListeners() {
        // Mirrors restoreTasks: it builds a listener per task from the task's tag and passes it to
        // removeListener.
        if (upload) {
            val tasks = DownloadManager2.restore(TaskRequestFactory.listUnfinishedTasksByTag("warehouse"))
            var task: UploadTask<String>?
            for (value in tasks) {
                task = value as UploadTask<String>
                val tag = task.progress.tag
                task.removeListener(UploadListener2(tag))//取消注册
            }
        } else {
            val tasks = ChatDbHelper.restore(com.ralsaren.cn.download3.DownloadTaskQueries.getTasksByTag("warehouse"))
            var task: DownloadTask?
            for (value in tasks) {
                task = value
                val tag = task.progress.tag
                task.removeListener(DownloadListener(tag))//取消注册
            }
        }
    }

    /**
     * 集合是否有元素
     */
    fun hasItems(): Boolean = adapter.dataArrayList.isNotEmpty()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs for any result code. Unregistering then restoring rebuilds the listener set, so
        // warehouse tasks that now exist get a listener.
        if (requestCode == 1) {
            presenter.refreshTransferList(adapter, upload)
            unregisterListeners()
            restoreTasks()//重新注册
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun createViewInterface(): IBaseView? = null

    /**
     * Inner class, so its callbacks reach the fragment's adapter, presenter and checkedTasks
     * directly; it serves the download list.
     */
    inner class DownloadListener(tag: Any) : DownloadListenerBase(tag) {

        override fun onFinish(task: Progress?) {
            adapter.isAllPaused = false
            // checkedTasks is passed to the refresh along with the adapter.
            presenter.refreshTransferList(adapter, upload, checkedTasks)
        }

        /**
         * The presenter gets the layout manager along with the task and the adapter.
         */
        override fun onProgress(task: Progress) {
            (presenter as TransferPresenter).updateProgress(task, recyclerView.layoutManager as LinearLayoutManager, adapter)
        }

        override fun onStart(task: Progress?) {
            updateAdapterState()
        }

        /**
         * After the list is reloaded, this listener is detached and the task is dropped from
         * ChatDbHelper by its tag.
         */
        override fun onSuccess(file: File?, task: Progress) {
            presenter.refreshTransferList(adapter, upload, checkedTasks)
            ChatDbHelper.restore(task).removeListener(this)
            ChatDbHelper.getInstance().removeTask(task.tag)
        }

        override fun onRemove(task: Progress) {
            ChatDbHelper.restore(task).removeListener(this)
            ChatDbHelper.getInstance().removeTask(task.tag)
        }

        /**
         * Only SocketException failures are handled, and any other error is ignored. The exception
         * is cleared, every download is paused and the list reloaded, then cancelAllTasks runs
         * through the network check.
         */
        override fun onError(progress: Progress?) {
            if (progress != null && progress.exception is SocketException) {
                //网络错误导致的失败
                progress.exception = null
                ChatDbHelper.getInstance().pauseAll()
                adapter.isAllPaused = false
                presenter.refreshTransferList(adapter, upload)
                AppUtils.CommonHelper.startLoadWithNetworkCheck(activity, { cancelAllTasks() }, false)
            }
        }
    }

    /**
     * Upload counterpart of DownloadListener, with the same UI handling but backed by
     * DownloadManager2.
     */
    inner class UploadListener2(tag: String) : TaggedUploadListener<String>(tag) {

        override fun onFinish(task: Progress?) {
            adapter.isAllPaused = false
            presenter.refreshTransferList(adapter, upload, checkedTasks)
        }

        override fun onProgress(task: Progress) {
            (presenter as TransferPresenter).updateProgress(task, recyclerView.layoutManager as LinearLayoutManager, adapter)
        }

        override fun onStart(task: Progress?) {
            updateAdapterState()
        }

        override fun onSuccess(data: String?, task: Progress) {
            presenter.refreshTransferList(adapter, upload, checkedTasks)
            DownloadManager2.restore<String>(task).removeListener(this)
            DownloadManager2.getInstance().removeTask(task.tag)
        }

        override fun onRemove(task: Progress) {
            DownloadManager2.restore<String>(task).removeListener(this)
            DownloadManager2.getInstance().removeTask(task.tag)
        }

        /**
         * Upload failures cause no UI reaction from this listener.
         */
        override fun onError(progress: Progress?) {

        }

    }

}
