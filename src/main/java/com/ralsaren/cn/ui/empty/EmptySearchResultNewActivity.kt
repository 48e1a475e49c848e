/*
 * Shows the files of one folder, named by the "name" and "id" intent extras, in a swipeable list
 * that merges server search results with local upload and download records. initView starts a
 * local RefreshLoader pass and a presenter search at the same time. searchFilesSuccess stores the
 * server list in files and hands ids that are still processing to pollStatus, which keeps
 * launching SearchFileLoader until checkFileStatusSuccess reports nothing pending. Upload and
 * download taps first store transferType through checkStoragePermission, and initWindow then acts
 * on it. The picker result leads through findOrCreateFolder, checkCapacity, judgeCapacitySuccess
 * and addFilesByStore2 to addFilesByStoreSuccess. Row state lives in adapter.dataArrayList
 * alongside files, transferModels and downloadTasks, and download listeners are bound and unbound
 * through ChatDbHelper tasks.
 */
package com.ralsaren.cn.ui.empty

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.EmptyFileBean
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.download2.ChatDbHelper
import com.ralsaren.cn.download3.DownloadListenerBase
import com.ralsaren.cn.download3.DownloadManager3
import com.ralsaren.cn.download3.DownloadTask
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.sequel.Upload
import com.ralsaren.cn.sequel.UploadListener
import com.ralsaren.cn.ui.empty.adapter.EmptyResultNewAdapter
import com.ralsaren.cn.ui.empty.presenter.EmptySearchPresenter
import com.ralsaren.cn.ui.empty.view.IEmptyView
import com.ralsaren.cn.ui.housefile.UploadFileNewActivity
import com.ralsaren.cn.ui.ijkplayer.IjkVideoPlayerActivity
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.SlideRecyclerView
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress
import java.io.File
import java.net.SocketException
import java.net.URL
import kotlinx.coroutines.Deferred
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Receives Upload callbacks as an UploadListener and presenter results as an IEmptyView; because
 * the declared presenter type is BasePresenter<*>, every presenter call below casts it to
 * EmptySearchPresenter first.
 */
class EmptySearchResultNewActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(), UploadListener, IEmptyView {

    companion object {}

    /**
     * The casts elsewhere in the class work because the presenter created here is always an
     * EmptySearchPresenter from newPresenter.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    protected fun newPresenter(): EmptySearchPresenter? {
        return EmptySearchPresenter()
    }

    /**
     * Filled from the "name" extra in initView; other classes may read it but only this class sets
     * it, and it is passed on to the presenter and stamped on download models.
     */
    var folderName: String? = null
        private set

    /**
     * Filled from the "id" extra; if it is still empty, updateProgress fills it from a finished
     * transfer's secretFolderId.
     */
    private var folderId: String? = null

    lateinit var adapter: EmptyResultNewAdapter

    /**
     * Digest of folderName, using an empty string when the name is null; it is stamped on each
     * download model built in downloadFile.
     */
    lateinit var folderNameMd5: String

    /**
     * Upload records; upload callbacks find an entry by realName, and onMessageReceived indexes
     * into it by msg.arg1.
     */
    internal val transferModels: MutableList<TransferModel> = ArrayList()

    /**
     * Counts search responses; searchFilesSuccess merges results into the list through
     * loadSearchResults only once this reaches 2.
     */
    internal var loadCount: Int = 0

    private var uploadType: String? = null
    /**
     * Adapter position of the row picked for download; initWindow passes it to downloadFile
     * together with currentBean.
     */
    private var currentPosition: Int = 0

    private var upload: Upload? = null

    /**
     * Decides what initWindow does: TRANSFER_TYPE_UPLOAD opens the upload picker, and any other
     * value, null included, downloads currentBean.
     */
    private var transferType: Int? = null

    init {
        // Defaults to upload, so an initWindow call made before any tap takes the upload-picker
        // branch.
        this.transferType = TransferModel.TRANSFER_TYPE_UPLOAD
    }

    override fun initView() {
        setContentView(R.layout.activity_empty_search_result_new)

        // Configures the Upload singleton before the extras are read; its setup reads only the
        // cached user level and does not depend on the folder.
        initUpload()

        folderName = intent?.getStringExtra("name")

        folderId = intent?.getStringExtra("id")

        folderNameMd5 = AppUtils.digestHex(folderName ?: "")

        val customTitleBar = findViewById<TitleBarLayout>(R.id.custom_title_bar)
        customTitleBar.leftTitleView.visibility = View.VISIBLE
        // Names of 8 characters or fewer show in full, and longer ones are cut to 8 characters
        // plus "...", so "HolidayPictures" shows as "HolidayP...". A null or empty name leaves the
        // title as it is.
        if (!folderName.isNullOrEmpty()) {
            if (folderName!!.length <= 8) {
                customTitleBar.leftTitleView.text = folderName
            } else {
                val shortName = folderName?.substring(0, 8)
                customTitleBar.leftTitleView.text = "$shortName..."
            }
        }
        val smartRefreshLayout = findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)
        // Only pull-to-refresh is offered; the list is never paged.
        smartRefreshLayout.setEnableLoadMore(false)

        val recyclerView = findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty)
        recyclerView.layoutManager = LinearLayoutManager(this)

        //添加分割线
        val recycleViewDivider = RecycleViewDivider(Color.TRANSPARENT, 0, 0, 0, 0)
        findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty).addItemDecoration(recycleViewDivider)
        adapter = EmptyResultNewAdapter()
        findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty).adapter = adapter
        // The local RefreshLoader pass and the server search below run at the same time; loadCount
        // decides when their results are merged.
        refreshFiles(false)
        val presenter = presenter as EmptySearchPresenter?
        presenter?.searchFiles(folderId, folderName, true)

    }

    /**
     * Picks the resumable-upload URL from the user level cached in CommonConfigBiz. Level 1, 2 or
     * 3 reads a key for that level, and any other value, including the default 0, reads the base
     * key. An empty value falls back to HttpConfig.ServerConfig.uploadUrl. Any exception from the
     * lookup, the String cast or URL parsing is printed and swallowed, so setUploadParams is not
     * reached.
     */
    private fun initUpload() {
        try {
            upload = Upload.getInstance()
            //从本地缓存中获取账户等级
            val uploadUrl = when (CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.userId + "_level_type", 0)) {
                //白银
                1 -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume_silver") as String
                //黄金
                2 -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume_gold") as String
                //铂金
                3 -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume_patinum") as String
                //普通用户
                else -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume") as String
            }

            upload?.setUploadParams(URL(if (TextUtils.isEmpty(uploadUrl)) HttpConfig.ServerConfig.uploadUrl else uploadUrl), this, this)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    /**
     * Captured once, from AppUtils.userId, when the activity object is constructed.
     */
    internal val userDir: String = AppUtils.userId

    internal val transferFiles: MutableList<HouseFileBean> = ArrayList()

    /**
     * Server-side file list for this folder; searchFilesSuccess replaces its contents, and
     * finished or retried items are moved to index 0.
     */
    internal val files: MutableList<HouseFileBean> = ArrayList()

    internal val pendingFiles = mutableListOf<HouseFileBean>()

    internal val selectedFiles = mutableListOf<HouseFileBean>()

    /**
     * Starts as an empty bean so initWindow always has one to pass. It is replaced by a tapped row
     * in the download handler and by the picker result in onActivityResult, which may be null.
     */
    private var currentBean: HouseFileBean? = HouseFileBean()

    override fun initData() {

        findViewById<TitleBarLayout>(R.id.custom_title_bar).rightIconView.setOnClickListener {
            // The upload path records TRANSFER_TYPE_UPLOAD and then asks for storage permission;
            // initWindow later opens the picker.
            checkStoragePermission(TransferModel.TRANSFER_TYPE_UPLOAD)
        }

        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView.setOnClickListener { finish() }

        findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                refreshFiles(true)
            }

        })

        // The empty placeholder is re-evaluated only on a full data change or on removals;
        // insertions and single-item changes do not update it.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateEmptyView()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                updateEmptyView()
            }
        })
        adapter.deleteListener = DeleteItemHandler(this)
        // Checks run in order: no network shows a toast; a Wi-Fi-only setting without Wi-Fi shows
        // a toast; an upload row whose status is not 6 is treated as still uploading. Only when
        // all pass are item and position stored for initWindow, and the permission request starts
        // the download.
        adapter.downloadListener = setDownloadListener@{ item, position ->


            when {
                !NetworkUtils.isNetworkConnected(this) -> {
                    this@EmptySearchResultNewActivity.showToastRes(R.string.network_error)
                    return@setDownloadListener
                }

                !NetworkUtils.isWifiConnected(this@EmptySearchResultNewActivity) && AppUtils.isWifiAutoLoad -> {
                    this@EmptySearchResultNewActivity.showToastRes(R.string.only_wifi_upload)
                    return@setDownloadListener
                }
                TransferModel.TRANSFER_TYPE_UPLOAD == item.transferType && 6 != item.status -> {
                    //正在上传
                    this@EmptySearchResultNewActivity.showToastRes(R.string.download_un_finish_upload_data_hint)
                }
                else -> {
                    currentBean = item
                    currentPosition = position
                    checkStoragePermission(TransferModel.TRANSFER_TYPE_DOWNLOAD)
                    findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty).closeOpenedItem()
                }
            }
        }

        // Rows with status 4 or LOADING_FAILED open the cancel/retry dialog. Other rows open only
        // when they are a finished download (status 5) or a finished upload (status 6). In that
        // case, processCode -1 and 1 show toasts, and any other code previews the file by
        // fileType: 1 opens PhotoViewActivity, 2 opens IjkVideoPlayerActivity, and anything else
        // goes to FileOpener.
        adapter.itemClickListener = setItemClickListener@{ item, position ->

            if (4 != item.status && FileResumeBiz.LOADING_FAILED != item.status) {
                if ((5 == item.status && TransferModel.TRANSFER_TYPE_DOWNLOAD == item.transferType) ||
                        (6 == item.status && TransferModel.TRANSFER_TYPE_UPLOAD == item.transferType)) {
                    when (item.processCode) {
                        -1 ->
                            this@EmptySearchResultNewActivity.showToastRes(R.string.text_file_not_exist)
                        1 -> this@EmptySearchResultNewActivity.showToastRes(R.string.text_transfer_ing)
                        else ->
                            //预览文件
                            when (item.fileType) {
                                1 -> {
                                    val params = arrayOf("url" to item.urlAddress, "name" to item.fileName)
                                    if (params.isNotEmpty()) {
                                        val intent = Intent(applicationContext, PhotoViewActivity::class.java)
                                        putAllToIntent(intent, params)
                                        startActivity(intent)
                                    } else {
                                        startActivity(Intent(applicationContext, PhotoViewActivity::class.java))
                                    }
                                }
                                2 -> {
                                    val params = arrayOf("name" to item.fileName, "url" to item.urlAddress)
                                    if (params.isNotEmpty()) {
                                        val intent = Intent(applicationContext, IjkVideoPlayerActivity::class.java)
                                        putAllToIntent(intent, params)
                                        startActivity(intent)
                                    } else {
                                        startActivity(Intent(applicationContext, IjkVideoPlayerActivity::class.java))
                                    }
                                }
                                else ->
                                    FileOpener.openFile(this@EmptySearchResultNewActivity, item)
                            }
                    }
                }
            } else {
                //文件上传失败或者下载失败，需要取消或者重新上传或者重新下载

                var deleteHint = ""
                // Labels come from transferType; for any type other than download or upload, the
                // dialog shows three empty strings.
                var cancel = ""
                var retry = ""
                if (item.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                    deleteHint = getString(R.string.download_fail_msg)
                    cancel = getString(R.string.download_cancel)
                    retry = getString(R.string.re_download)
                } else if (item.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                    deleteHint = getString(R.string.upload_fail_msg)
                    cancel = getString(R.string.upload_cancel)
                    retry = getString(R.string.re_upload)
                }

                CommonDialog().show(this@EmptySearchResultNewActivity, "", deleteHint, cancel, retry, object : CommonDialog.OnButtonClickListener {
                    // Cancel. For a download, the first tracked task with the row's tag is removed
                    // from downloadTasks and cancelled, and the row is set to status 5. For an
                    // upload, store rows are dropped by position, and other rows delete their
                    // matching transfer record from the database.
                    override fun onNegativeClick() {
                        if (item.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {

                            val iterator = downloadTasks.iterator()
                            while (iterator.hasNext()) {
                                val downloadTask = iterator.next()
                                if (TextUtils.equals(downloadTask.tag, item.tag)) {
                                    iterator.remove()
                                    val task = ChatDbHelper.restore(downloadTask)
                                    task.cancel()
                                    item.status = 5
                                    adapter.notifyItemChanged(position, "")
                                    return
                                }
                            }

                        } else if (item.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {

                            // Removing by the same position from files and adapter.dataArrayList
                            // assumes the row sits at the same index in both lists.
                            if (item.isStoreHouse == true) {
                                //上传到我的空仓，可以直接删除item上传item中同样信息的空仓
                                files.removeAt(position)
                                adapter.dataArrayList.removeAt(position)
                                adapter.notifyItemRemoved(position)
                            } else {
                                //删除上传数据库表中的数据
                                val iterator = transferModels.iterator()
                                while (iterator.hasNext()) {
                                    val transferModel = iterator.next()
                                    if (TextUtils.equals(transferModel.realName, item.realName)) {
                                        iterator.remove()
                                        FileResumeBiz.getInstance().delete(transferModel)
                                        adapter.dataArrayList.removeAt(position)
                                        adapter.notifyItemRemoved(position)
                                        return
                                    }
                                }
                            }
                        }
                    }

                    // Retry repeats the network and Wi-Fi-only checks. A download restarts every
                    // tracked task with the row's tag from zero progress. An upload either
                    // requeues a store copy or resumes the matching transfer record.
                    override fun onPositiveClick() {

                        when {
                            !NetworkUtils.isNetworkConnected(this@EmptySearchResultNewActivity) -> {
                                this@EmptySearchResultNewActivity.showToastRes(R.string.network_error)
                                return
                            }

                            !NetworkUtils.isWifiConnected(this@EmptySearchResultNewActivity) && AppUtils.isWifiAutoLoad -> {
                                this@EmptySearchResultNewActivity.showToastRes(R.string.only_wifi_upload)
                                return
                            }
                        }

                        if (item.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {

                            for (downloadTask in downloadTasks) {
                                if (TextUtils.equals(downloadTask.tag, item.tag)) {
                                    val task = ChatDbHelper.restore(downloadTask)
                                    task.start()
                                    item.status = 0
                                    item.fraction = 0f
                                    item.currentSize = 0L
                                    adapter.notifyItemChanged(position, "")
                                }
                            }

                        } else if (item.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {


                            // Retrying a store upload resets the flags on item and re-adds it at
                            // the top.
                            if (item.isStoreHouse == true) {

                                // The item is taken out of files and, after its flags are reset,
                                // inserted again at index 0, so refreshFiles shows it first;
                                // addFilesByStore2 then sends item.id as the target id.
                                files.remove(item)//重新上传需要补充各个属性值，然后重新置顶添加

                                item.isStoreHouse = true//上传到空仓文件标识
                                item.status = FileResumeBiz.WAITING_LOADING
                                item.transferType = TransferModel.TRANSFER_TYPE_UPLOAD
                                files.add(0, item)
                                refreshFiles(false)
                                //上传到空仓
                                val presenter = presenter as? EmptySearchPresenter
                                presenter?.addFilesByStore2(item.id, folderName, "")

                            } else {

                                for (transferModel in transferModels) {
                                    if (TextUtils.equals(transferModel.realName, item.realName)) {
                                        // Uses the uploadUrl field, the per-user storage path, not
                                        // the URL chosen in initUpload; each matching record is
                                        // marked LOADING_FILE and saved.
                                        upload?.startTask(transferModel, uploadUrl, item.realName)
                                        transferModel.status = FileResumeBiz.LOADING_FILE
                                        FileResumeBiz.getInstance().update(transferModel)
                                        adapter.notifyItemChanged(position, "")
                                    }
                                }
                            }

                        }
                    }

                })


            }

        }

    }

    /**
     * The type must be stored before the permission request because initWindow reads it to choose
     * between upload and download.
     */
    private fun checkStoragePermission(transferType: Int) {
        this.transferType = transferType
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    /**
     * Builds a download record tagged with the "empty" module, this folder's id, name and name
     * digest, and the bean's encryption method. If DownloadManager3.startDownload returns true,
     * the method stops there, leaving the row untouched. Otherwise it unbinds listeners, resets
     * the row at position to a zero-progress download, and starts TransferSyncCoroutine off the
     * main thread.
     */
    private fun downloadFile(bean: HouseFileBean, position: Int) {

        val downloadModel = TransferModel()
        downloadModel.url = bean.urlAddress
        downloadModel.totalSize = bean.fileSize
        downloadModel.fileName = bean.fileName
        //自定义字段：标识文件来自
        downloadModel.modular = "empty"
        downloadModel.folderNameMd5 = folderNameMd5
        downloadModel.fileId = bean.id
        //自定义字段：所属文件夹id
        downloadModel.folderId = folderId
        downloadModel.folderName = folderName
        //加密方式
        downloadModel.encryptionMethod = bean.encryptionMethod


        if (DownloadManager3.startDownload(downloadModel)) {
            return
        }

        // Listeners of every tracked task are removed before the row is reset and the sync
        // coroutine starts.
        cancelDownloadListeners()

        // The row reset is taken from the adapter at position, while bean only feeds the download
        // record.
        val item = adapter.getItem(position) as HouseFileBean
        item.status = 0
        item.fraction = 0f
        item.currentSize = 0L
        item.transferType = TransferModel.TRANSFER_TYPE_DOWNLOAD
        adapter.notifyItemChanged(position, "")
        GlobalScope.launch {
            TransferSyncCoroutine(this@EmptySearchResultNewActivity, bean, item).run()
        }

    }

    override fun initWindow() {

        // Any transfer type other than upload, null included, downloads currentBean at
        // currentPosition.
        if (transferType == null || transferType != TransferModel.TRANSFER_TYPE_UPLOAD) {
            if (currentBean != null) {
                downloadFile(currentBean!!, currentPosition)
            }
        } else {
            // Opens the upload picker with type 1, this folder's name and id, and the "empty"
            // module, using request code 1; onActivityResult handles the result under that code.
            val params = arrayOf("type" to 1,
                    "name" to folderName,
                    "id" to folderId,
                    "modular" to "empty")
            if (params.isNotEmpty()) {
                val intent = Intent(applicationContext, UploadFileNewActivity::class.java)
                putAllToIntent(intent, params)
                startActivityForResult(intent, 1)
            } else {
                startActivityForResult(Intent(applicationContext, UploadFileNewActivity::class.java), 1)
            }
        }

    }

    private fun updateEmptyView() {
        // Shows the placeholder only when the adapter has no rows.
        if (adapter.itemCount == 0) {
            findViewById<ConstraintLayout>(R.id.layoutEmptyContent).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutEmptyContent).visibility = View.GONE
        }
    }

    /**
     * Stops the refresh animation and replaces files with the response; a null response leaves
     * files empty. Results are merged into the list only from the second response onward, and
     * polling starts for files still being processed.
     */
    override fun searchFilesSuccess(beans: List<HouseFileBean>?) {
        findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
        this.files.clear()
        loadCount++
        if (beans != null) {
            files.addAll(beans)
        }
        if (loadCount >= 2) {
            loadSearchResults()
        }
        queryStatusList(beans)
    }

    /**
     * 查询files文件列表的状态
     * @param files List<HouseFileBean>?
     */
    private fun queryStatusList(files: List<HouseFileBean>?) {
        var fileIds = ""


        files?.let {
            for (fileBean in it) {
                //查询文件状态是否处理完成
                if (fileBean.processCode != 2 && fileBean.processCode != -1) {
                    //既不是失败也不是完成，需要继续加密的文件
                    fileIds += "${fileBean.id},"
                }

            }
        }
        pollStatus(fileIds)
    }


    /**
     * 查询bean文件的状态
     * @param bean HouseFileBean
     */
    private fun queryStatus(bean: HouseFileBean?) {
        // Files with processCode 2 or -1 need no polling; a null bean passes null to pollStatus,
        // which treats it as nothing to poll.
        if (bean != null && bean.processCode == 2 || bean != null && bean.processCode == -1) {
            return
        }
        pollStatus(bean?.id)
    }

    //文件去查询状态
    override fun checkFileStatusSuccess(fileList: List<FileProcessBean>?) {
        var fileIds = ""
        if (fileList != null) {
            for (fileBean in fileList) {
                //查询文件状态是否处理完成
                if (fileBean.processCode != 2 && fileBean.processCode != -1) {
                    //既不是失败也不是完成，需要继续加密的文件
                    fileIds += "${fileBean.secretFileId},"
                } else if (fileBean.processCode == 2) {
                    //加密完成

                    for ((index: Int, item: HouseFileBean) in adapter.dataArrayList.withIndex()) {
                        if (item.id == fileBean.secretFileId) {
                            item.processCode = 2
                            item.status = 6
                            adapter.notifyItemChanged(index, "")
                        }
                    }
                } else if (fileBean.processCode == -1) {
                    //加密错误
                    for ((index: Int, item: HouseFileBean) in adapter.dataArrayList.withIndex()) {
                        if (item.id == fileBean.secretFileId) {
                            item.processCode = -1
                            item.status = 4
                            adapter.notifyItemChanged(index, "")
                        }
                    }
                }

            }

        }

        pollStatus(fileIds)

    }

    override fun findCreatedSuccess() {
        //当已经创建了所选文件夹，需要判断目前的剩余空间是否够用

        val presenter = presenter as EmptySearchPresenter?
        presenter?.checkCapacity(currentBean?.fileSize)
    }


    /**
     * Holds each polling job so onDestroy can cancel it; a new job is added on every poll round.
     */
    private var deferredJobs = mutableListOf<Deferred<Unit>?>()


    /**
     * A non-empty id list has its trailing commas trimmed ("a,b," becomes "a,b") and is loaded by
     * SearchFileLoader in a GlobalScope job. A null or empty list ends polling and turns
     * pull-to-refresh back on, since judgeCapacitySuccess turns it off while a store upload is in
     * progress.
     */
    private fun pollStatus(strIds: String?) {

        if (!strIds.isNullOrEmpty()) {
            // The polling job is kept in deferredJobs so onDestroy can cancel it.
            var job: Deferred<Unit>? = null

            //长轮询
            val fileIds = AppUtils.trimTrailingChars(strIds, ",")

            job = GlobalScope.async {
                SearchFileLoader(this@EmptySearchResultNewActivity, Ref.ObjectRef(), fileIds).load()
                Unit
            }

            deferredJobs.add(job)

        } else {
            findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
            Logger.log("轮询结束！")
        }


    }


    /** 查询文件处理状态 */
    internal fun onFolderChanged(folderId: String) {
        val presenter = presenter as? EmptySearchPresenter
        presenter?.checkFilesStatus2(folderId)
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * With enough space, pull-to-refresh is turned off, currentBean is marked as a store upload
     * with status 2 and the current time, inserted at index 0, shown, and sent with
     * addFilesByStore2. Without enough space, only an informational dialog appears. The !! throws
     * if currentBean is null.
     */
    override fun judgeCapacitySuccess(isEnough: Boolean) {
        if (isEnough) {
            findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
            currentBean?.isStoreHouse = true//上传到空仓文件标识
            currentBean?.status = 2
            currentBean?.transferType = TransferModel.TRANSFER_TYPE_UPLOAD
            currentBean?.createdOn = System.currentTimeMillis().toString()
            files.add(0, currentBean!!)
            refreshFiles(false)
            //上传到空仓
            val presenter = presenter as EmptySearchPresenter?
            presenter?.addFilesByStore2(currentBean?.id, folderName, "")
        } else {
            CommonDialog().show(this@EmptySearchResultNewActivity,
                    "",
                    getString(R.string.text_space_not_enough),
                    "",
                    getString(R.string.i_know),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onNegativeClick() {
                        }

                        override fun onPositiveClick() {
                        }
                    })
        }
    }


    override fun createFolderSuccess(folder: EmptyFolderBean?) {

    }

    override fun createFolderFailed(msg: String?, code: Int) {
        showToast(getString(R.string.text_system_busy_again_later))
    }

    /**
     * Cancels any download task registered under the item's tag, using an empty tag when the item
     * is null, then removes the item from both the adapter and files.
     */
    override fun deleteFilesSuccess(item: HouseFileBean?, position: Int) {

        val task = ChatDbHelper.getInstance().getTask(item?.tag ?: "")
        task?.cancel()
        findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty).closeOpenedItem()
        adapter.dataArrayList.remove(item)
        adapter.notifyDataSetChanged()
        showToast(getString(R.string.delete_success))
        item?.let { files.remove(it) }
    }

    /**
     * The row whose id equals targetId, the id passed to addFilesByStore2, takes the server copy's
     * id, name, time and URL, then starts polling its processing status.
     */
    override fun addFilesByStoreSuccess(houseFileBean: HouseFileBean?, targetId: String) {
        for (item in adapter.dataArrayList) {
            if (TextUtils.equals(item.id, targetId)) {
                item.id = houseFileBean?.id
                item.fileName = houseFileBean?.fileName
                item.createdOn = houseFileBean?.createdOn
                item.urlAddress = houseFileBean?.urlAddress
                queryStatus(houseFileBean)
            }
        }
    }

    override fun addFilesByStoreFailed(msg: String?) {
        showToast(msg)
        // Marks the first row as failed, where judgeCapacitySuccess and the store retry insert the
        // pending upload.
        adapter.dataArrayList[0].status = 4
        adapter.notifyDataSetChanged()
    }

    /**
     * Errors only stop the refresh animation; list contents are unchanged.
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * Runs RefreshLoader on GlobalScope so the reload happens off the main thread; isRefresh is
     * passed through unchanged.
     */
    private fun refreshFiles(isRefresh: Boolean = false) {
        GlobalScope.launch {
            RefreshLoader(this@EmptySearchResultNewActivity, isRefresh).run()
        }
    }

    /**
     * Progress records of downloads tracked by this screen; bindDownloadListeners and
     * cancelDownloadListeners restore them into tasks.
     */
    internal val downloadTasks: MutableList<Progress> = mutableListOf()//正在下载的任务

    /**
     * Restarts every record whose status is WAITING_LOADING, LOADING_FILE or USER_STOP_UPLOAD;
     * records with other statuses are skipped.
     */
    internal fun resumeTransfers() {
        if (transferModels.isEmpty()) {
            return
        }
        val size = transferModels.size
        for (i in 0 until size) {
            val transferModel = transferModels[i]
            if (FileResumeBiz.WAITING_LOADING == transferModel.status || FileResumeBiz.LOADING_FILE == transferModel.status || FileResumeBiz.USER_STOP_UPLOAD == transferModel.status) {
                startUpload(transferModel)
            } else if (FileResumeBiz.WAITING_LOADING == transferModel.status || FileResumeBiz.LOADING_FILE == transferModel.status) {
                startUpload(transferModel)
            }
        }
    }

    /**
     * Result codes -5 and -2 mark the record FILE_NOT_EXIST and save it; the whole list is redrawn
     * whatever the result.
     */
    private fun startUpload(transferModel: TransferModel) {
        val code = upload?.startTask(transferModel, uploadUrl, transferModel.realName)
        if (code == -5 || code == -2) {
            transferModel.status = FileResumeBiz.FILE_NOT_EXIST
            FileResumeBiz.getInstance().update(transferModel)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Per-user storage path, for example "/u/<userId>/storage/", passed as the target of every
     * startTask call.
     */
    private var uploadUrl: String = "/u/" + AppUtils.userId + "/storage/"


    /**
     * A blank URL leaves fileType unchanged. Otherwise the type resolved from MIME type and URL
     * maps "image" to 1, "video" to 2, and anything else to 3, the codes the item click handler
     * uses to pick a previewer.
     */
    internal fun setFileType(bean: HouseFileBean) {
        if (bean.urlAddress.isNullOrBlank()) return
        val mimeType = FileUtils.getMimeType(bean.urlAddress)
        val fileType = FileHelper2.resolveFileType(mimeType, bean.urlAddress)
        when (fileType) {
            "image" -> bean.fileType = 1
            "video" -> bean.fileType = 2
            else -> {
                //其他类型
                bean.fileType = 3
            }
        }
    }

    /**
     * LoadFolderCoroutine receives the coroutine's own scope through run(this).
     */
    internal fun loadSearchResults() {
        GlobalScope.launch {
            LoadFolderCoroutine(this@EmptySearchResultNewActivity).run(this)
        }
    }

    /**
     * Converts a transfer record into a list row. Uploads use the local filePath as the URL and
     * downloads the remote url, and createdOn is the string form of the record date.
     */
    internal fun toHouseFileBean(bean: TransferModel): HouseFileBean {
        val result = HouseFileBean()
        result.id = bean.fileId
        result.tag = bean.tag
        result.fileName = bean.fileName
        result.realName = bean.realName
        result.status = bean.status
        result.urlAddress = if (bean.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) bean.filePath else bean.url
        result.currentSize = bean.currentSize
        result.fileSize = bean.totalSize
        result.createdOn = bean.date.toString()
        //传输类型
        result.transferType = bean.transferType
        result.fraction = bean.fraction
        return result
    }


    /**
     * Finds the row for a download Progress by tag. A row with a blank tag adopts the Progress tag
     * when its URL matches, so later updates match by tag. When a row matches at status 6 with a
     * HouseFileBean in extra3, the server fields are copied, folderId is filled if empty, and the
     * item moves to the front of files. Status and sizes are always copied, and only the first
     * match is handled.
     */
    private fun updateProgress(progress: Progress, isNotify: Boolean = true) {

        var tag: String? = null

        for ((index: Int, item: HouseFileBean) in adapter.dataArrayList.withIndex()) {
            tag = item.tag
            if (tag.isNullOrBlank()) {
                //如果标签为空，用url对比
                if (TextUtils.equals(item.urlAddress, progress.url)) {
                    item.tag = progress.tag
                }
            }
            if (TextUtils.equals(progress.tag, item.tag)) {
                if (progress.status == 6) {//下载完成
                    if (progress.extra3 != null && progress.extra3 is HouseFileBean) {
                        val bean = progress.extra3 as HouseFileBean
                        item.id = bean.id
                        item.createdOn = bean.createdOn
                        item.updatedOn = bean.updatedOn
                        item.urlAddress = bean.urlAddress
                        item.secretFolderId = bean.secretFolderId
                        if (TextUtils.isEmpty(folderId)) {
                            folderId = bean.secretFolderId
                        }
                        //上传后文件类型刷新
                        item.suffixName = bean.suffixName
                        item.fileType = bean.fileType
                        item.fileName = bean.fileName

                        //【置顶】上传/下载后的文件item
                        files.remove(item)
                        files.add(0, item)
                    }
                }
                item.status = progress.status
                item.currentSize = progress.currentSize
                item.fileSize = progress.totalSize
                item.fraction = progress.fraction

                if (isNotify) {
                    adapter.notifyItemChanged(index, "")
                }
                break
            }
        }
    }

    override fun onDestroy() {
        // Unbinds download listeners and cancels all polling jobs before the base class tears
        // down.
        cancelDownloadListeners()
        deferredJobs.forEach { item ->
            item?.cancel()
        }
        super.onDestroy()
    }

    /** 取消下载文件监听  */
    internal fun cancelDownloadListeners() {

        val tasks = ChatDbHelper.restore(downloadTasks)
        var task: DownloadTask
        for (i in tasks.indices) {
            task = tasks[i]

            val tag = task.progress.tag
            task.removeListener(DownloadProgressListener(tag))
        }
    }

    /**
     * Maps download events for one tag onto list rows. Start, success and socket errors go through
     * updateProgress, and progress ticks go through the presenter for visible rows only.
     */
    inner class DownloadProgressListener(listenerTag: Any) : DownloadListenerBase(listenerTag) {

        override fun onStart(progress: Progress?) {
            if (progress != null) {
                updateProgress(progress)
            }

        }

        override fun onProgress(progress: Progress) {
            val presenter = presenter as EmptySearchPresenter?
            presenter?.updateVisibleItemProgress(progress,
                    null,
                    findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty)
                            .layoutManager as LinearLayoutManager, adapter = adapter
            )
        }

        override fun onError(progress: Progress?) {
            // Only socket exceptions are handled: the exception is cleared and the row refreshed;
            // other errors are ignored.
            if (progress != null && progress.exception is SocketException) {
                progress.exception = null
                updateProgress(progress)
            }
        }


        /**
         * After the final row update, the listener is unregistered and the task dropped from
         * downloadTasks and from ChatDbHelper.
         */
        override fun onSuccess(file: File?, progress: Progress) {
            updateProgress(progress)
            val downloadTask = ChatDbHelper.restore(progress)
            downloadTask.removeListener(this)
            downloadTasks.remove(progress)
            ChatDbHelper.getInstance().removeTask(progress.tag)
        }

        /**
         * Unregisters the listener and drops the task from ChatDbHelper; downloadTasks keeps its
         * Progress.
         */
        override fun onRemove(progress: Progress) {
            val task = ChatDbHelper.restore(progress)
            task.removeListener(this)
            ChatDbHelper.getInstance().removeTask(progress.tag)
        }

        override fun onFinish(progress: Progress?) {
        }
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    /** 绑定下载文件监听  */
    internal fun bindDownloadListeners() {

        val tasks = ChatDbHelper.restore(downloadTasks)
        var task: DownloadTask
        for (i in tasks.indices) {
            task = tasks[i]
            //绑定listener

            val tag = task.progress.tag
            val downloadListener = DownloadProgressListener(tag)
            task.register(downloadListener)
            Logger.log("监听" + task.listeners.size + "tag----" + task.progress.tag)

        }
    }

    override fun onMessageEvent(msg: Message?) {
        when (msg?.what) {
            // This message code starts UploadCheckTask on GlobalScope.
            13114 ->
                GlobalScope.launch {
                    UploadCheckTask(this@EmptySearchResultNewActivity).run()
                }
        }

    }

    /**
     * msg.arg1 is a position checked against transferModels; out-of-range values are ignored, so
     * arg1 3 with 3 records does nothing. Codes 10000 and 10001 redraw that row, and 10002
     * restarts that record's upload.
     */
    override fun onMessageReceived(msg: Message?) {
        when (msg?.what) {
            10000, 10001 -> {
                //刷新界面
                val position = msg!!.arg1

                if ((position < 0 || position >= transferModels.size)) {
                    return
                }

                adapter.notifyItemChanged(position, "")
            }

            10002 -> {
                //位置
                val position = msg!!.arg1
                //继续恢复上传
                if ((position < 0 || position >= transferModels.size)) {
                    return
                }

                startUpload(transferModels[position])
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the upload picker opened in initWindow.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                refreshFiles(true)
            } else if (resultCode == 13117) {
                val content = data?.getParcelableExtra<HouseFileBean>("content")
                if (content?.source == "5" || content?.source == "4") {
                    showToast(getString(R.string.text_insufficient_permissions_to_perform_this_operation))
                    return
                }
                currentBean = content
                uploadType = data?.getStringExtra("type")
                val presenter = presenter as EmptySearchPresenter?
                presenter?.findOrCreateFolder(folderName, "")
                //创建上传文件夹成功以后，进行上传操作
            }
        }
    }

    //进度更新
    override fun uploadProgressUpdate(file: TransferModel?, uploadedBytes: Long, totalBytes: Long, velocity: Double, remain: Double) {
        val count = transferModels.size
        for (i in 0 until count) {
            val transferModel = transferModels[i]
            if (transferModel.realName == file?.realName) {
                transferModel.currentSize = uploadedBytes
                transferModel.velocity = velocity
                transferModel.remain = remain

                runOnUiThread {
                    val presenter = presenter as EmptySearchPresenter?
                    presenter?.updateVisibleItemProgress(null,
                            transferModel,
                            findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty).layoutManager as LinearLayoutManager,
                            adapter = adapter)
                }


                break
            }
        }
    }

    //上传返回，正在处理中
    override fun uploadResult(b: TransferModel?, error: Int, detail: JSONObject?) {
        // Posts the result record to the presenter's visible-item update on the main thread; error
        // and detail are not read.
        runOnUiThread {
            val presenter = presenter as EmptySearchPresenter?
            presenter?.updateVisibleItemProgress(null,
                    b,
                    findViewById<SlideRecyclerView>(R.id.recyclerViewEmpty).layoutManager as LinearLayoutManager,
                    adapter = adapter)
        }

    }


    //上传成功
    override fun uploadSuccessCallBack(b: EmptyFileBean?) {

        // On the main thread, every row with the same realName takes the server's id, name, time,
        // URL and suffix, then starts polling its processing status.
        runOnUiThread {
            for (item in adapter.dataArrayList) {
                if (TextUtils.equals(item.realName, b?.realName)) {
                    item.id = b?.id
                    item.fileName = b?.fileName
                    item.createdOn = b?.createdOn
                    item.urlAddress = b?.urlAddress
                    item.suffixName = b?.suffixName
                    queryStatus(b as HouseFileBean?)
                }
            }
        }

    }


}
