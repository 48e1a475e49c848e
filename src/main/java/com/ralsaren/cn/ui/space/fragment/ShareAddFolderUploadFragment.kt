/*
 * Shows the files of one fixed shared folder in a single RecyclerView, merging locally recorded
 * upload transfers with the folder's server listing. On start it asks the presenter to look up the
 * folder, reads pending upload records on a background coroutine, shows them and reattaches
 * progress listeners to the restored upload tasks. The add button passes a click throttle, a login
 * check and a storage permission request before opening the upload screen, whose OK result
 * triggers a fresh load. pageNumber counts finished loads, so the merged list is built only once
 * both sources have arrived. Files still processing on the server are re-checked every five
 * seconds until none remain or the view is destroyed.
 */
package com.ralsaren.cn.ui.space.fragment

import com.ralsaren.cn.ui.space.view.ShareAddFolderUploadView
import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionFragment
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.download2.DownloadManager2
import com.ralsaren.cn.transfer.TaggedUploadListener
import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.cn.transfer.UploadTask
import com.ralsaren.cn.ui.housefile.UploadFileActivity
import com.ralsaren.cn.ui.space.adapter.ShareAddFolderUpAdapter
import com.ralsaren.cn.ui.space.presenter.ShareAddFolderUploadPresenter
import com.ralsaren.cn.ui.space.view.IShareAddFolderUploadView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.greendao.biz.TransferBiz
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress
import kotlinx.android.synthetic.main.fragment_share_add_folder_upload.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareAddFolderUploadFragment : AppBasePermissionFragment<ShareAddFolderUploadView, ShareAddFolderUploadPresenter>(), View.OnClickListener, IShareAddFolderUploadView {

    /**
     * Assigned in initView; initData and every list callback read it, so initView must run before
     * them.
     */
    private lateinit var adapter: ShareAddFolderUpAdapter
    private var folderName : String? = null
    fun getFolderName() = folderName
    /**
     * Starts empty and is filled by createFolderSuccess or by the first finished upload that
     * carries a folder id, so the upload screen may receive an empty id before either happens.
     */
    private var folderId : String? = null
    /**
     * Counts completed loads rather than pages: the non-flag transfer load and each
     * searchFilesSuccess add one. At 1 only the first source is shown; from 2 on both are merged.
     */
    private var pageNumber = 0

    private var resultType : String? = null
    /**
     * Digest of the fixed folder name, used as the key that selects this folder's transfer
     * records.
     */
    private lateinit var folderNameMd5: String
    private lateinit var userId: String
    private var transferType: Int? = TransferModel.TRANSFER_TYPE_UPLOAD
    /**
     * Progress records built from the stored transfers and handed to DownloadManager2.restore to
     * get live upload tasks back.
     */
    private val uploadTasks: ArrayList<Progress> = arrayListOf()
    private val searchedFiles = ArrayList<HouseFileBean>()
    private val transferFileBeans = ArrayList<HouseFileBean>()
    private val combinedList = ArrayList<HouseFileBean>()
    /**
     * Pending status polls, kept so onDestroyView can cancel them.
     */
    private var listFutures = ArrayList<Deferred<Unit>?>()

    override fun createPresenter(): ShareAddFolderUploadPresenter {
        return ShareAddFolderUploadPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createFolderSuccess(folderBean: EmptyFolderBean?) {
        folderId = folderBean?.id
    }

    override fun createFolderFailed(message: String?, code: Int) {
        showToast(message)
    }

    override fun showLoadingDialog() {
    }

    override fun initView() {
        userId = AppUtils.getUserId()
        folderName = "分享栏添加文件"
        folderId = ""
        // The name is non-null at this point; the fallback to an empty string only satisfies the
        // nullable type.
        folderNameMd5 = AppUtils.digestHex(folderName ?: "")
        (presenter as ShareAddFolderUploadPresenter).searchEmptyFolder(folderName)

        smartRefreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val divider = RecycleViewDivider(0, 0, 0, 0, 0)
        recyclerView.addItemDecoration(divider)
        adapter = ShareAddFolderUpAdapter()
        recyclerView.adapter = adapter
        loadTransferFiles()
    }

    override fun initData() {
        mIvAddFile.setOnClickListener(this)
        // Pull-to-refresh is disabled in initView, so this listener is empty and refreshes come
        // only from code.
        smartRefreshLayout.setOnRefreshListener { refreshLayout -> }
        // Only full changes and range changes re-check the placeholder; item inserts and removals
        // do not call it.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateEmptyPlaceholder()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                updateEmptyPlaceholder()
            }
        })
    }

    private fun updateEmptyPlaceholder() {
        if (adapter.getItemCount() === 0) {
            layoutEmptyContent.setVisibility(View.VISIBLE)
        } else {
            layoutEmptyContent.setVisibility(View.GONE)
        }
    }

    override fun onClick(v: View?) {
        if (ClickThrottle.isFrequentClick()) {
            return
        }
        when (v?.id) {
            R.id.mIvAddFile -> {
                if (!AppUtils.checkLoggedIn())
                    return
                startUploadWithType(TransferModel.TRANSFER_TYPE_UPLOAD)
            }

        }
    }

    /**
     * Stores the type first because the permission result arrives later in
     * onStoragePermissionGranted, which reads it.
     */
    private fun startUploadWithType(type: Int) {
        transferType = type
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onStoragePermissionGranted() {
        if (transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putString("name", folderName)
            bundle.putString("id", folderId)
            // Uses the same module key that loadTransferFiles passes to the transfer query.
            bundle.putString("modular", "livingRoom_folder")
            val intent = Intent(activity, UploadFileActivity::class.java)
            intent.putExtras(bundle)
            // Request code 1 is the one onActivityResult matches to handle this screen's result.
            startActivityForResult(intent, 1)
        }
    }

    /**
     * With flag false this is the initial load: it counts toward pageNumber, fills or merges the
     * adapter and registers listeners. With flag true, after a finished upload screen, it only
     * refreshes the transfer lists and asks the presenter to search the folder again.
     */
    private fun loadTransferFiles(flag: Boolean = false) {
        GlobalScope.launch {
            // The database read runs on GlobalScope's default dispatcher; the list and adapter
            // updates happen after switching to the main thread.
            val asyncJob = async {
                val transferBiz = TransferBiz()
                transferBiz.getTransferIng(
                    userId,
                    "livingRoom_folder",
                    6,
                    folderNameMd5,
                    TransferModel.TRANSFER_TYPE_UPLOAD
                )
            }

            withContext(Dispatchers.Main) {
                val transferEntityList = asyncJob.await()
                transferFileBeans.clear()
                uploadTasks.clear()
                for (model in transferEntityList) {
                    val fileItem = toHouseFileBean(model)
                    determineFileType(fileItem)
                    transferFileBeans.add(fileItem)
                    // combinedList is not cleared here, so each load appends its transfer beans to
                    // whatever an earlier load or merge left in it.
                    combinedList.add(fileItem)
                    uploadTasks.add(TransferFileMapper.createProgressFromModel(model))
                }
                // Takes a copy of combinedList, so the adapter never receives the list object
                // that later loads mutate.
                val results = ArrayList(combinedList)
                if(flag){
                    (presenter as ShareAddFolderUploadPresenter?)?.searchFolderFiles("", getFolderName())
                }else{
                    pageNumber++
                    if (pageNumber == 1) {
                        adapter.setData(results)
                    }
                    if (pageNumber >= 2) {
                        reloadCombinedFiles()
                    }
                    registerUploadListeners()
                }
            }
        }

    }

    /**
     * Each restored task gets its own listener keyed by its progress tag, so callbacks can be
     * matched back to list rows.
     */
    private fun registerUploadListeners() {

        val tasks = DownloadManager2.restore(uploadTasks)
        for (task in tasks) {
            val uploadTask = task as UploadTask<String>
            val tag = uploadTask.progress.tag
            uploadTask.addListener(UploadProgressListener(tag))
        }
    }

    inner class UploadProgressListener(tag: String) : TaggedUploadListener<String>(tag) {
        override fun onStart(progress: Progress?) {

        }

        /**
         * Row updates during upload are delegated to the presenter, which receives the layout
         * manager and adapter.
         */
        override fun onProgress(progress: Progress) {
            (presenter as ShareAddFolderUploadPresenter).updateUploadProgress(
                progress,
                recyclerView.layoutManager as LinearLayoutManager,
                adapter
            )
        }

        override fun onFinish(progress: Progress) {
            // Passes false, so the row data is updated but no item change is posted.
            updateUploadTask(progress, false)
        }

        override fun onSuccess(response: String?, progress: Progress) {
        }

        override fun onError(
            progress: Progress
        ) {
        }

        override fun onRemove(progress: Progress) {

        }

        fun onRemoved(progress: Progress?) {
        }

    }

    /**
     * Copies both lists on the calling thread before launching, so the background merge never
     * reads lists that later callbacks mutate. Transfers come first, then server files.
     */
    private fun reloadCombinedFiles() {
        val transfers = ArrayList(transferFileBeans)
        val searched = ArrayList(searchedFiles)
        GlobalScope.launch {
            val asyncJob2 = async<List<HouseFileBean>> {
                val merged = ArrayList<HouseFileBean>()
                merged.addAll(transfers)
                merged.addAll(searched)
                merged
            }
            withContext(Dispatchers.Main) {
                val result = asyncJob2.await()
                combinedList.clear()
                combinedList.addAll(result)
                adapter.setData(result, true)
                // Cleared after the merge so the transfer beans are not merged again unless a
                // later load re-adds them.
                transferFileBeans.clear()
            }
        }
    }

    private fun toHouseFileBean(entity: TransferModel): HouseFileBean {
        val bean = HouseFileBean()
        bean.setId(entity.getFileId())
        bean.setTag(entity.getTag())
        bean.setFileName(entity.getFileName())
        bean.setStatus(entity.getStatus())
        // Uploads point at the local file path, while other transfer types use the remote url.
        bean.setUrlAddress(if (entity.getTransferType() === TransferModel.TRANSFER_TYPE_UPLOAD) entity.getFilePath() else entity.getUrl())
        bean.setCurrentSize(entity.getCurrentSize())
        bean.setFileSize(entity.getTotalSize())
        bean.setCreatedOn(entity.getDate().toString())
        bean.setTransferType(entity.getTransferType())
        bean.setFraction(entity.getFraction())
        return bean
    }

    /**
     * Sets fileType from the file category: image gives 1, video 2 and anything else 3. A blank
     * urlAddress leaves fileType unchanged.
     */
    private fun determineFileType(bean: HouseFileBean) {
        bean.apply {
            if (!urlAddress.isNullOrBlank()) {
                when (FileHelper2.getFileCategory(FileUtils.getMimeType(urlAddress), urlAddress)) {
                    "image" -> {
                        fileType = 1
                    }
                    "video" -> {
                        fileType = 2
                    }
                    else -> {
                        fileType = 3
                    }
                }
            }
        }
    }

    override fun searchFilesSuccess(files: List<HouseFileBean>?) {
        showToast(folderName)
        smartRefreshLayout.finishRefresh(0)
        searchedFiles.clear()
        // The server listing counts as one completed load; a merge happens once the transfer load
        // has also counted.
        pageNumber++
        files?.let { searchedFiles.addAll(it) }
        if (pageNumber >= 2) {
            reloadCombinedFiles()
        }
        var sb = ""
        // Files whose processCode is neither 2 nor -1 still need status checks. Each id is
        // followed by a comma, so the list ends with one, and pollFileStatus trims it.
        files?.forEach {
            if (it.processCode != 2 && it.processCode != -1) {
                sb += it.id + ","
            }
        }
        pollFileStatus(sb)
    }

    // Re-checks the processing status of the given comma-separated file ids after a delay
    private fun pollFileStatus(ids: String?) {
        // An empty list ends the cycle and marks the refresh layout as having no more data.
        if (!ids.isNullOrEmpty()) {
            // future is assigned before it is recorded, so listFutures holds every pending poll.
            var future: Deferred<Unit>? = null
            val idsRemoved = AppUtils.trimTrailingChars(ids, ",")
            future = GlobalScope.async {
                // Cancelling the job during this delay stops it before the presenter is called,
                // which is how onDestroyView ends polling.
                delay(5000)
                notifyPresenterFolder(idsRemoved)
            }
            listFutures.add(future)
        } else {
            smartRefreshLayout.setNoMoreData(true)
            Logger.log("轮询结束！")
        }
    }

    private fun notifyPresenterFolder(idStr: String) {
        (presenter as ShareAddFolderUploadPresenter?)?.checkFilesStatus4(idStr)
    }

    /**
     * Together with pollFileStatus this forms the loop: ids still pending are collected and polled
     * again, while codes 2 and -1 update the matching rows and drop out. Example: results a=1, b=2
     * and c=-1 poll "a," again, set b's row to status 6 and c's row to status 4.
     */
    override fun checkFileStatusSuccess(fileProcessBeans: MutableList<FileProcessBean>?) {
        var ids = ""
        fileProcessBeans?.forEach {
            if (it.processCode != 2 && it.processCode != -1) {
                ids += it.secretFileId + ","
            } else {
                if (it.processCode == 2) {
                    adapter.dataArrayList.forEachIndexed { index, item ->
                        if (item.id == it.secretFileId) {
                            item.processCode = 2
                            item.status = 6
                            // A non-null payload makes RecyclerView pass it to the adapter as a
                            // partial bind instead of a full rebind.
                            adapter.notifyItemChanged(index, "")
                        }
                    }
                } else if (it.processCode == -1) {
                    adapter.dataArrayList.forEachIndexed { index, item ->
                        if (item.id == it.secretFileId) {
                            item.processCode = -1
                            item.status = 4
                            adapter.notifyItemChanged(index, "")
                        }
                    }
                }
            }
        }
        pollFileStatus(ids)
    }

    override fun showErrorInfo(message: String?, code: Int) {
        smartRefreshLayout.finishRefresh(0)
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log(
            "TAG",
            "ShareAddFolderUploadFragment onActivityResult requestCode=$requestCode resultCode=$resultCode"
        )
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // A finished upload screen re-reads the transfer records and starts a new
                        // folder search.
                        loadTransferFiles(true)
                    }
                    13117 -> {
                        // Keeps the returned file and type, then tells the presenter that the
                        // folder changed.
                        resultFile = data?.getParcelableExtra("content")
                        resultType = data?.getStringExtra("type")
                        (presenter as ShareAddFolderUploadPresenter?)?.onSecretFolderChanged(
                            folderName,
                            ""
                        )
                    }
                }
            }
        }
    }

    private var resultFile: HouseFileBean? = HouseFileBean()

    /**
     * Finds the row for an upload by its progress tag and copies the progress numbers into it.
     * Only the first matching row is changed, because the loop returns after it. isIviewVisible
     * false skips the item change notification.
     */
    private fun updateUploadTask(progress: Progress, isIviewVisible: Boolean = true) {
        val allData = adapter.dataArrayList
        allData.forEachIndexed { index, file ->
            if (file.tag.isNullOrBlank() && TextUtils.equals(file.urlAddress, progress.url)) {
                file.tag = progress.tag
            }
            if (file is HouseFileBean && TextUtils.equals(progress.tag, file.tag)) {
                // With status 6 and a HouseFileBean in extra3, the server fields replace the local
                // ones. The file also moves to the front of searchedFiles, so a later merge keeps
                // it with the server files.
                if (progress.status == 6 && progress.extra3 != null && progress.extra3 is HouseFileBean) {

                    val hilResult = progress.extra3 as HouseFileBean
                    file.id = hilResult.id
                    file.createdOn = hilResult.createdOn
                    file.updatedOn = hilResult.updatedOn
                    file.urlAddress = hilResult.urlAddress
                    file.secretFolderId = hilResult.secretFolderId
                    if (folderId.isNullOrEmpty()) {
                        folderId = hilResult.secretFolderId
                    }
                    file.suffixName = hilResult.suffixName
                    file.fileType = hilResult.fileType
                    file.fileName = hilResult.fileName

                    // Removing before inserting at index 0 keeps one entry for this file, as long
                    // as equals matches the stored object.
                    searchedFiles.remove(file)
                    searchedFiles.add(0, file)
                }
                file.status = progress.status
                file.currentSize = progress.currentSize
                file.fileSize = progress.totalSize
                file.fraction = progress.fraction
                if (isIviewVisible)
                    adapter.notifyItemChanged(index, "")
                return
            }
        }
    }

    override fun onDestroyView() {
        // Cancels every pending status poll before the view goes away, so no delayed poll reaches
        // the presenter afterwards.
        listFutures.forEach { it?.cancel() }
        listFutures.clear()
        super.onDestroyView()
    }

}
