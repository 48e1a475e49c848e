/*
 * Shows the files of one folder, whose name and id arrive as intent extras, in a swipeable list
 * that combines presenter search results with local upload and download tasks. initView builds the
 * list and starts a refresh and a search. Presenter callbacks then refill fileList, poll file
 * status and patch adapter rows. Transfer progress reaches the rows through the two inner listener
 * classes, which find a row by tag in updateItemByTag and detach themselves once a task succeeds
 * or is removed. Storage permission is requested before any transfer, and initWindow later reads
 * the transferType, currentBean and currentPosition stored before that request to decide between a
 * download and opening the upload picker.
 */
package com.ralsaren.cn.ui.empty

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.extend.startActivityWithBundle
import com.ralsaren.cn.download2.ChatDbHelper
import com.ralsaren.cn.download2.DownloadManager2
import com.ralsaren.cn.download3.DownloadListenerBase
import com.ralsaren.cn.download3.DownloadManager3
import com.ralsaren.cn.transfer.TaggedUploadListener
import com.ralsaren.cn.transfer.UploadTask
import com.ralsaren.cn.ui.empty.adapter.EmptyResultAdapter
import com.ralsaren.cn.ui.empty.presenter.EmptyFilePresenter
import com.ralsaren.cn.ui.empty.view.IEmptyView
import com.ralsaren.cn.ui.housefile.UploadFileActivity
import com.ralsaren.cn.ui.ijkplayer.IjkVideoPlayerActivity
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.File
import kotlinx.android.synthetic.main.activity_empty_search_result.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class EmptySearchResultActivity : AppBasePermissionActivity<BaseView, EmptyFilePresenter>(), IEmptyView {

    /**
     * Assigned in initView. Kotlin throws on any read before that, so initData and both listener
     * classes depend on initView having run first.
     */
    lateinit var adapter: EmptyResultAdapter
    var folderName: String? = null
        private set
    private var folderId: String? = null
    /**
     * Computed in initView from folderName, using an empty string when the extra is missing.
     * startDownload copies it into every TransferModel it builds.
     */
    lateinit var folderNameMd5: String

    /**
     * Counts successful searches. loadDownloads runs only from the second result on: the first
     * result makes it 1 and nothing loads, the second makes it 2 and local downloads are merged
     * in.
     */
    var pageCount = 0
    private var pickType: String? = null
    /**
     * The row index saved by the download button. startDownload reads back the adapter row at this
     * index, so it must still point at the same file when the download starts.
     */
    private var currentPosition = 0
    /**
     * The retry and cancel dialog matches these Progress records to rows by tag. resumeListeners
     * and cancelTasks restore live tasks from them.
     */
    val uploadTasks: MutableList<Progress> = mutableListOf()
    val downloadTasks: MutableList<Progress> = mutableListOf()
    val uploadFileList: MutableList<HouseFileBean> = mutableListOf()

    override fun createPresenter(): EmptyFilePresenter? {
        return EmptyFilePresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    /**
     * Follows one upload task. onProgress hands the work to presenter.updateProgress together with
     * the list's layout manager and adapter. Error and success rewrite the row through
     * updateItemByTag. Success and removal detach this listener from the task and drop the task
     * from DownloadManager2.
     */
    inner class UploadProgressListener(tag: String) : TaggedUploadListener<String>(tag) {
        override fun onStart(progress: Progress?) {
        }

        override fun onFinish(progress: Progress?) {
        }

        override fun onProgress(progress: Progress) {
            if (adapter != null)
                // The cast only holds because initView installs a LinearLayoutManager on
                // recyclerViewEmpty.
                presenter.updateProgress(progress, recyclerViewEmpty.layoutManager as LinearLayoutManager, adapter!!)
        }

        override fun onError(progress: Progress?) {
            if (progress != null)
                updateItemByTag(progress)
        }

        override fun onSuccess(file: String?, progress: Progress) {
            // The row is updated before the listener is detached. This lets the final status, and
            // for status 6 the server record carried in extra3, reach the list before the record
            // leaves uploadTasks.
            updateItemByTag(progress)
            DownloadManager2.restore<String>(progress).removeListener(this)
            uploadTasks.remove(progress)
            DownloadManager2.getInstance().removeTask(progress.tag)
        }

        override fun onRemove(progress: Progress) {
            // Unlike onSuccess, this path leaves uploadTasks and the row untouched.
            DownloadManager2.restore<String>(progress).removeListener(this)
            DownloadManager2.getInstance().removeTask(progress.tag)
        }
    }

    /**
     * Mirrors UploadProgressListener, but goes through ChatDbHelper and downloadTasks instead of
     * DownloadManager2 and uploadTasks.
     */
    inner class DownloadProgressListener(tag: Any) : DownloadListenerBase(tag) {
        override fun onStart(progress: Progress?) {
        }

        override fun onFinish(progress: Progress?) {
        }

        override fun onProgress(progress: Progress) {
            presenter.updateProgress(progress, recyclerViewEmpty.layoutManager as LinearLayoutManager, adapter)
        }

        override fun onError(progress: Progress?) {
            if (progress != null)
                updateItemByTag(progress)
        }

        override fun onSuccess(file: File?, progress: Progress) {
            updateItemByTag(progress)
            ChatDbHelper.restore(progress).removeListener(this)
            downloadTasks.remove(progress)
            ChatDbHelper.getInstance().removeTask(progress.tag)
        }

        override fun onRemove(progress: Progress) {
            ChatDbHelper.restore(progress).removeListener(this)
            ChatDbHelper.getInstance().removeTask(progress.tag)
        }

    }

    /**
     * The activity's own copy of the rows. A search replaces its contents. Uploads started here
     * are inserted at index 0, and updateItemByTag moves a finished item to index 0.
     */
    val fileList = mutableListOf<HouseFileBean>()
    val userId: String = AppUtils.userId

    val fileList2: MutableList<HouseFileBean> = mutableListOf()

    val fileList3: MutableList<HouseFileBean> = mutableListOf()
    /**
     * The file a pending transfer is about. It is set by the download button or from the upload
     * picker's result, and the capacity and retry paths write upload status fields into it before
     * inserting it at the front of fileList.
     */
    private var currentBean: HouseFileBean? = HouseFileBean()

    /**
     * Decides what initWindow does. Only TRANSFER_TYPE_UPLOAD opens the upload picker; any other
     * value, null included, starts a download of currentBean.
     */
    private var transferType: Int? = TransferModel.TRANSFER_TYPE_UPLOAD

    override fun initView() {
        setContentView(R.layout.activity_empty_search_result)
        folderName = intent?.getStringExtra("name")
        folderId = intent?.getStringExtra("id")
        folderNameMd5 = AppUtils.digestHex(folderName ?: "")
        custom_title_bar.leftTitleView.visibility = View.VISIBLE
        folderName?.let {
            if (it.isNotEmpty()) {
                var newName = it
                // Names longer than 8 characters keep their first 8 plus "...", so
                // "QuarterlyReports" shows as "Quarterl...". A name of exactly 8 characters is
                // shown whole.
                newName = if (newName.length > 8) {
                    it.substring(0, 8) + "..."
                } else {
                    it
                }
                custom_title_bar.leftTitleView.text = newName
            }
        }
        // Only pull-to-refresh is used; loading more at the bottom is turned off.
        smartRefreshLayout.setEnableLoadMore(false)
        recyclerViewEmpty.layoutManager = LinearLayoutManager(this)
        val views = RecycleViewDivider(0, 0, 0, 0, 0)
        recyclerViewEmpty.addItemDecoration(views)
        adapter = EmptyResultAdapter()
        recyclerViewEmpty.adapter = adapter
        // refresh runs with isPull false before the presenter search is requested, so the list is
        // filled once before the results arrive.
        refresh()
        presenter?.searchFiles(folderId, folderName)
    }

    private fun requestStoragePermission(type: Int) {
        // Stored before the request so the handler that runs after permission knows which transfer
        // to start.
        transferType = type
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initData() {
        custom_title_bar.rightIconView.setOnClickListener(View.OnClickListener {
            requestStoragePermission(TransferModel.TRANSFER_TYPE_UPLOAD)
        })
        custom_title_bar.leftIconView.setOnClickListener(View.OnClickListener { finish() })
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            refresh(true)
        })
        // Only full data changes and removals toggle the empty view. Insertions and single-item
        // changes keep the observer's default no-op.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateEmptyView()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                updateEmptyView()
            }
        })
        adapter.deleteListener = DeleteDialogLauncher(this)
        // The checks run in order: no network, then a non-Wi-Fi connection while the Wi-Fi-only
        // setting is on, then an upload row whose status is not 6. Each of these only shows a
        // toast. For example, an upload row at status 2 gets the unfinished-upload hint.
        adapter.downloadListener = setDownloadListener@{ info, i ->
            when {
                !NetworkUtils.isNetworkConnected(this) -> {
                    showToastRes(R.string.network_error)
                }
                !NetworkUtils.isWifi(this) && AppUtils.isWifiAutoLoad -> {
                    showToastRes(R.string.only_wifi_upload)
                }
                TransferModel.TRANSFER_TYPE_UPLOAD == info.transferType && 6 != info.status -> {
                    showToastRes(R.string.download_un_finish_upload_data_hint)
                }
                else -> {
                    currentBean = info
                    currentPosition = i
                    // The row and its index are saved first, because the download itself starts
                    // only after the permission request.
                    requestStoragePermission(TransferModel.TRANSFER_TYPE_DOWNLOAD)
                    recyclerViewEmpty.closeOpenedItem()
                }
            }
        }
        // Status 4 opens a retry or cancel dialog. A download at status 5 or an upload at status 6
        // opens the file. Every other status is ignored.
        adapter.itemClickListener = { item, position ->
            if (4 == item.status) {
                var content = ""
                var negativeText = ""
                var positiveText = ""
                if (item.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                    content = getString(R.string.download_fail_msg)
                    negativeText = getString(R.string.download_cancel)
                    positiveText = getString(R.string.re_download)
                } else if (item.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                    content = getString(R.string.upload_fail_msg)
                    negativeText = getString(R.string.upload_cancel)
                    positiveText = getString(R.string.re_upload)
                }
                CommonDialog().show(this, "", content, negativeText, positiveText, object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        if (!NetworkUtils.isNetworkConnected(this@EmptySearchResultActivity)) {
                            showToastRes(R.string.network_error)
                        } else if (!NetworkUtils.isWifi(this@EmptySearchResultActivity) && AppUtils.isWifiAutoLoad) {
                            // Retrying repeats the same network and Wi-Fi checks as the download
                            // button.
                            showToastRes(R.string.only_wifi_upload)
                        } else if (item.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                            // The task is started again and the row is reset to status 0 with
                            // zero progress so the retry shows as fresh. Every task with a
                            // matching tag is handled.
                            for (progress in downloadTasks) {
                                if (TextUtils.equals(progress.tag, item.tag)) {
                                    ChatDbHelper.restore(progress).start()
                                    item.status = 0
                                    item.fraction = 0f
                                    item.currentSize = 0L
                                    adapter.notifyItemChanged(position, "")
                                }
                            }
                        } else if (item.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                            // For an upload to the store house, the clicked item leaves fileList.
                            // currentBean takes the item's id and goes back in at index 0 with
                            // status 2, and the presenter is asked to add the file again.
                            if (item.isStoreHouse == true) {
                                fileList.remove(item)
                                currentBean?.id = item.id
                                currentBean?.isStoreHouse = true
                                currentBean?.status = 2
                                currentBean?.transferType = TransferModel.TRANSFER_TYPE_UPLOAD
                                fileList.add(0, currentBean!!)
                                refresh()
                                presenter?.addFilesByStore3(currentBean?.id, folderName, "")
                            } else {
                                for (progress in uploadTasks) {
                                    if (TextUtils.equals(progress.tag, item.tag)) {
                                        DownloadManager2.restore<String>(progress).start()
                                        item.status = 0
                                        item.fraction = 0f
                                        item.currentSize = 0L
                                        adapter.notifyItemChanged(position, "")
                                    }
                                }
                            }
                        }
                    }

                    override fun onNegativeClick() {
                        if (item.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                            // Only the first task with a matching tag is removed. Its row stays in
                            // the list with status 5.
                            val iterator = downloadTasks.iterator()
                            while (iterator.hasNext()) {
                                val progress = iterator.next()
                                if (TextUtils.equals(progress.tag, item.tag)) {
                                    iterator.remove()
                                    ChatDbHelper.restore(progress).remove()
                                    item.status = 5
                                    adapter.notifyItemChanged(position, "")
                                    break
                                }

                            }
                        } else if (item.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                            if (item.isStoreHouse == true) {
                                // Uses the adapter position as an index into fileList too, so both
                                // lists must hold this row at the same index.
                                fileList.removeAt(position)
                                adapter.dataArrayList.removeAt(position)
                                adapter.notifyItemRemoved(position)
                            } else {
                                val iterator = uploadTasks.iterator()
                                while (iterator.hasNext()) {
                                    val progress = iterator.next()
                                    if (TextUtils.equals(progress.tag, item.tag)) {
                                        iterator.remove()
                                        // The task is cancelled and its row removed, and the loop
                                        // stops after the first task with a matching tag.
                                        DownloadManager2.restore<String>(progress).cancel()
                                        adapter.dataArrayList.removeAt(position)
                                        adapter.notifyItemRemoved(position)
                                        break
                                    }

                                }
                            }
                        }

                    }

                })
            } else if (5 == item.status && TransferModel.TRANSFER_TYPE_DOWNLOAD == item.transferType || 6 == item.status && TransferModel.TRANSFER_TYPE_UPLOAD == item.transferType) {
                // processCode -1 and 1 only show a toast. Any other code opens the file by the
                // fileType that setFileType assigns: 1 opens the image viewer, 2 the video player,
                // and everything else goes to FileOpener.
                when (item.processCode) {
                    -1 -> {
                        showToastRes(R.string.text_file_not_exist)
                    }
                    1 -> {
                        showToastRes(R.string.text_transfer_ing)
                    }
                    else -> {
                        when (item.fileType) {
                            1 -> {
                                //查看图片
                                startActivityWithBundle(PhotoViewActivity::class.java, "url" to item.urlAddress, "name" to item.fileName)
                            }
                            2 -> {
                                //查看视频
                                startActivityWithBundle(IjkVideoPlayerActivity::class.java, "name" to item.fileName, "url" to item.urlAddress)
                            }
                            else -> {
                                FileOpener.openFile(this, item)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * When DownloadManager3.startDownload returns true, it returns at once and the row is left as
     * it is. Otherwise cancelTasks runs, the row at position is reset to a download at status 0
     * with zero progress, and SyncTaskTagJob is launched with both the original bean and the
     * adapter's bean.
     */
    private fun startDownload(info: HouseFileBean, position: Int) {
        val transferModel = TransferModel().apply {
            url = info.urlAddress
            totalSize = info.fileSize
            fileName = info.fileName
            modular = "empty"
            folderNameMd5 = this@EmptySearchResultActivity.folderNameMd5
            fileId = info.id
            folderId = this@EmptySearchResultActivity.folderId
            folderName = this@EmptySearchResultActivity.folderName
        }
        if (DownloadManager3.startDownload(transferModel)) {
            return
        }
        cancelTasks()
        val bean = adapter.getItem(position)
        bean.status = 0
        bean.fraction = 0f
        bean.currentSize = 0L
        bean.transferType = TransferModel.TRANSFER_TYPE_DOWNLOAD
        adapter.notifyItemChanged(position, "")
        GlobalScope.launch {
            SyncTaskTagJob(this@EmptySearchResultActivity, info, bean).run()
        }
    }


    /**
     * Set in onStop only when at least one status check was still active at the moment it was
     * cancelled.
     */
    private var pollingStopped = false

    override fun onStop() {
        super.onStop()
        // Cancels every status check scheduled so far, whether it has finished or not.
        for (deferred in deferredList) {
            if (deferred?.isActive == true) pollingStopped = true
            deferred?.cancel()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Only a status check cancelled in onStop is scheduled again, for files still processing.
        if (pollingStopped) {
            pollingStopped = false
            // The ids are rebuilt from fileList as it is now, not from the list that was
            // cancelled.
            checkUploadStatus(fileList)
        }
    }

    /**
     * Reads the state stored by requestStoragePermission. Upload opens the upload picker with
     * request code 1, whose result onActivityResult handles. Otherwise currentBean is downloaded
     * at currentPosition.
     */
    override fun initWindow() {
        if (transferType == null || transferType != TransferModel.TRANSFER_TYPE_UPLOAD) {
            currentBean?.let { startDownload(it, currentPosition) }
        } else {
            startActivityForResult(UploadFileActivity::class.java, 1, "type" to 1, "name" to folderName, "id" to folderId, "modular" to "empty")
        }
    }

    fun updateEmptyView() {
        if (adapter.itemCount == 0) {
            layoutEmptyContent.visibility = View.VISIBLE
        } else {
            layoutEmptyContent.visibility = View.GONE
        }

    }

    /**
     * Stops the refresh animation and replaces fileList with the new results. A null result leaves
     * fileList empty, and checkUploadStatus then schedules nothing, so pull-to-refresh is enabled
     * again.
     */
    override fun searchFilesSuccess(files: List<HouseFileBean>?) {
        smartRefreshLayout.finishRefresh(0)
        fileList.clear()
        pageCount++
        files?.let {
            fileList.addAll(it)
        }
        if (pageCount >= 2) {
            loadDownloads()
        }
        checkUploadStatus(files)
    }

    /**
     * Builds a comma-separated id string with a trailing comma from files whose processCode is
     * neither 2 nor -1. For ids a (code 1) and b (code 2) it yields "a,".
     */
    private fun checkUploadStatus(list: List<HouseFileBean>?) {
        var ids = ""
        list?.forEach {
            if (it.processCode != 2 && it.processCode != -1) ids += it.id + ","
        }
        scheduleUploadCheck(ids)
    }

    private fun checkSingleFile(it: HouseFileBean?) {
        // For a null bean both sides read null, which is neither 2 nor -1, so scheduleUploadCheck
        // gets null and ends polling.
        if (it?.processCode != 2 && it?.processCode != -1) {
            scheduleUploadCheck(it?.id)
        }
    }

    private val deferredList = mutableListOf<Deferred<Unit>?>()

    /**
     * Code 2 marks matching rows as status 6 and code -1 as status 4; any other code puts the id
     * back into the next check. A reply of x:2 and y:1 sets row x to 6 and schedules "y,". Polling
     * ends once every id reaches 2 or -1, because the id string comes back empty.
     */
    override fun checkFileStatusSuccess(files: List<FileProcessBean>?) {
        var ids = ""
        files?.forEach {
            if (it.processCode != 2 && it.processCode != -1) {
                ids += it.secretFileId + ","
            } else if (it.processCode == 2) {
                adapter.dataArrayList.forEachIndexed { index, houseFileBean ->
                    if (houseFileBean.id == it.secretFileId) {
                        houseFileBean.processCode = 2
                        houseFileBean.status = 6
                        adapter.notifyItemChanged(index, "")
                    }
                }
            } else if (it.processCode == -1) {
                adapter.dataArrayList.forEachIndexed { index, houseFileBean ->
                    if (houseFileBean.id == it.secretFileId) {
                        houseFileBean.processCode = -1
                        houseFileBean.status = 4
                        adapter.notifyItemChanged(index, "")
                    }
                }
            }

        }
        scheduleUploadCheck(ids)
    }

    override fun findCreatedSuccess() {
        // Follows the folder lookup that onActivityResult starts for a picked file. The capacity
        // answer arrives in judgeCapacitySuccess.
        presenter?.checkCapacity(currentBean?.fileSize)
    }

    private fun scheduleUploadCheck(retry: String?) {
        // An empty id string ends polling and turns pull-to-refresh back on, after
        // judgeCapacitySuccess turned it off.
        if (retry.isNullOrEmpty()) {
            smartRefreshLayout.setEnableRefresh(true)
            Logger.d("轮询结束！")
            return
        }
        // the job is assigned right away, so the list holds the running check
        var deferred: Deferred<Unit>? = null
        val ids = AppUtils.xTrimEnd(retry, ",")
        deferred = GlobalScope.async {
            DelayedFileCheckTask(this@EmptySearchResultActivity, ids).execute()
        }
        // The job is assigned before this line runs, so onStop can cancel that check.
        deferredList.add(deferred)
    }

    fun checkFilesStatusRetry(it: String) {
        presenter?.checkFilesStatus3(it)
    }

    /**
     * With enough space, pull-to-refresh is turned off until polling ends. currentBean becomes a
     * store-house upload at status 2, stamped with the current time in milliseconds, goes to the
     * front of fileList, and is sent through addFilesByStore3. Without enough space, only a dialog
     * is shown.
     */
    override fun judgeCapacitySuccess(isEnough: Boolean) {
        if (isEnough) {
            smartRefreshLayout.setEnableRefresh(false)
            currentBean?.isStoreHouse = true
            currentBean?.status = 2
            currentBean?.transferType = TransferModel.TRANSFER_TYPE_UPLOAD
            currentBean?.createdOn = System.currentTimeMillis().toString()
            fileList.add(0, currentBean!!)
            refresh()
            presenter?.addFilesByStore3(currentBean?.id, folderName, "")
        } else {
            val dialog = CommonDialog()
            dialog.show(this, "", getString(R.string.text_space_not_enough), "", getString(R.string.i_know), EmptyDialogListener())
        }
    }

    override fun createFolderFailed(msg: String?, code: Int) {
        showToast(getString(R.string.text_system_busy_again_later))
    }

    override fun createFolderSuccess(folder: EmptyFolderBean?) {

    }

    override fun deleteFilesSuccess(item: HouseFileBean?, position: Int) {
        // A null item looks up the task under an empty tag. The row is then removed from both the
        // adapter and fileList, and the whole list is redrawn.
        val dbTask = ChatDbHelper.getInstance().getTask(item?.tag ?: "")
        dbTask?.remove()
        recyclerViewEmpty.closeOpenedItem()
        adapter.dataArrayList.remove(item)
        adapter.notifyDataSetChanged()
        showToast(getString(R.string.delete_success))
        fileList.remove(item)
    }

    /**
     * Every row whose id equals targetId takes the server's id, name, date and url, and then
     * status polling starts for the returned file.
     */
    override fun addFilesByStoreSuccess(houseFileBean: HouseFileBean?, targetId: String) {
        adapter.dataArrayList.forEach {
            if (TextUtils.equals(it.id, targetId)) {
                it.id = houseFileBean?.id
                it.fileName = houseFileBean?.fileName
                it.createdOn = houseFileBean?.createdOn
                it.urlAddress = houseFileBean?.urlAddress
                checkSingleFile(houseFileBean)
            }
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        smartRefreshLayout.finishRefresh(0)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    //刷新代码
    private fun refresh(isPull: Boolean = false) {
        GlobalScope.launch {
            with(RefreshCoroutine(this@EmptySearchResultActivity, isPull)) { load() }
        }
    }

    override fun addFilesByStoreFailed(msg: String?) {
        // Marks the first adapter row with status 4, which the click handler turns into the retry
        // dialog. The upload paths insert the pending file at index 0 of fileList.
        adapter.dataArrayList[0].status = 4
        adapter.notifyDataSetChanged()
    }

    /**
     * 设置文件类型
     */
    fun setFileType(item: HouseFileBean) {
        // 设置文件类型
        if (!item.urlAddress.isNullOrBlank()) {
            // A blank url leaves fileType unchanged. The category comes from the url's mime type:
            // "image" gives 1, "video" gives 2, and anything else gives 3. The click handler uses
            // these values to choose a viewer.
            when (FileHelper2.resolveCategory(FileUtils.getMimeType(item.urlAddress), item.urlAddress)) {
                "image" -> {
                    item.fileType = 1
                }
                "video" -> {
                    item.fileType = 2
                }
                else -> {
                    item.fileType = 3
                }
            }
        }
    }

    /**
     * Attaches a new listener to every task restored from uploadTasks and downloadTasks. Upload
     * tasks are cast to UploadTask<String>.
     */
    fun resumeListeners() {
        val list = DownloadManager2.restore(uploadTasks)
        for (task in list) {
            val uploadTask = task as UploadTask<String>
            val tag = uploadTask.progress.tag
            val uploadProgressListener = UploadProgressListener(tag)
            uploadTask.addListener(uploadProgressListener)
            Logger.d("上传监听${uploadTask.listeners.size}tag----${uploadTask.progress.tag}")
        }
        val listTask = ChatDbHelper.restore(downloadTasks)
        for (task in listTask) {
            val downProgressListener = DownloadProgressListener(task.progress.tag)
            task.register(downProgressListener)
            Logger.d("监听${task.listeners.size}tag----${task.progress.tag}")

        }

    }

    fun loadDownloads() {
        GlobalScope.launch {
            LoadDownloadsJob(this@EmptySearchResultActivity).run()
        }
    }

    fun transferModelToHouseFileBean(model: TransferModel): HouseFileBean {
        val bean = HouseFileBean()
        bean.id = model.fileId
        bean.tag = model.tag
        bean.fileName = model.fileName
        bean.status = model.status
        // Uploads take the url from the local filePath and downloads from the remote url, so a row
        // shows the file's source in both cases.
        bean.urlAddress = if (model.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) model.filePath else model.url
        bean.currentSize = model.currentSize
        bean.fileSize = model.totalSize
        bean.createdOn = model.date.toString()
        bean.transferType = model.transferType
        bean.fraction = model.fraction
        return bean

    }

    /**
     * Walks the adapter rows, keeping index j for the notify call. A row without a tag adopts the
     * progress tag when its url equals progress.url, and is checked in the same pass. Only the
     * first row with a matching tag is updated. isFinish false updates the data without redrawing
     * the row.
     */
    private fun updateItemByTag(progress: Progress, isFinish: Boolean = true) {
        var j = 0
        for (bean in adapter.dataArrayList) {
            if (bean.tag.isNullOrBlank()) {
                if (TextUtils.equals(bean.urlAddress, progress.url)) {
                    bean.tag = progress.tag
                }
            }
            if (bean is HouseFileBean && TextUtils.equals(progress.tag, bean.tag)) {
                //下载成功替换为下载成功的数据
                when {
                    // A finished transfer that carries a HouseFileBean in extra3 copies the server
                    // fields into the row. folderId is taken from it only while folderId is still
                    // empty.
                    6 == progress.status && progress.extra3 != null && progress.extra3 is HouseFileBean -> {
                        val houseFileBean: HouseFileBean = progress.extra3 as HouseFileBean
                        bean.id = houseFileBean.id
                        bean.createdOn = houseFileBean.createdOn
                        bean.updatedOn = houseFileBean.updatedOn
                        bean.urlAddress = houseFileBean.urlAddress
                        bean.secretFolderId = houseFileBean.secretFolderId
                        if (TextUtils.isEmpty(folderId)) folderId = houseFileBean.secretFolderId
                        bean.suffixName = houseFileBean.suffixName
                        bean.fileType = houseFileBean.fileType
                        bean.fileName = houseFileBean.fileName
                        // Moves the item to the front of fileList only. The adapter row keeps its
                        // position until the next refresh.
                        fileList.remove(bean)
                        fileList.add(0, bean)
                    }
                }
                bean.status = progress.status
                bean.currentSize = progress.currentSize
                bean.fileSize = progress.totalSize
                bean.fraction = progress.fraction
                if (isFinish) {
                    adapter.notifyItemChanged(j, "")
                }
                break
            }
            j++
        }
    }


    override fun onDestroy() {
        // cancelTasks runs before super.onDestroy, while the activity and its task lists still
        // exist.
        cancelTasks()
        super.onDestroy()
    }

    /**
     * Builds a new listener for each restored task and passes it to removeListener. This mirrors
     * resumeListeners and uses the same two task lists.
     */
    fun cancelTasks() {
        val list = DownloadManager2.restore(uploadTasks)
        for (task in list) {
            val uploadTask = task as UploadTask<String>
            val tag = uploadTask.progress.tag
            val uploadProgressListener = UploadProgressListener(tag)
            uploadTask.removeListener(uploadProgressListener)
        }
        val listTask = ChatDbHelper.restore(downloadTasks)
        for (task in listTask) {
            val downProgressListener = DownloadProgressListener(task.progress.tag)
            task.removeListener(downProgressListener)
        }
    }

    override fun onMessageEvent(event: Message?) {
        when (event?.what) {
            // Only this message code launches LoadUploadsJob; every other message is ignored.
            13114 -> {
                GlobalScope.launch {
                    LoadUploadsJob(this@EmptySearchResultActivity).run()
                }
            }
        }
    }

    fun getUploadFile(retry: Int) {
        // Values 0, 1 and 2 launch UploadCheckLoop with the coroutine's own scope, and 3 or more
        // returns at once.
        if (retry > 2) {
            return
        }
        GlobalScope.launch {
            UploadCheckLoop(this@EmptySearchResultActivity, retry).check(this)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 1 is the upload picker opened in initWindow. RESULT_OK refreshes as a
            // pull.
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        refresh(true)
                    }
                    13117 -> {
                        // The picked file and its type are stored, and the folder lookup starts
                        // the chain that goes through findCreatedSuccess and judgeCapacitySuccess.
                        currentBean = data?.getParcelableExtra("content")
                        pickType = data?.getStringExtra("type")
                        presenter?.findCreatedFolder(folderName, "")
                    }
                }

            }
        }
    }
}
