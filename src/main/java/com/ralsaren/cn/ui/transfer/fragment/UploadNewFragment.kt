/*
 * Shows the current user's upload queue as a list, runs uploads through an Upload engine and
 * reports finished files to the server through TransferPresenter. initView picks the upload URL
 * for the user's level from stored config, binds the adapter and calls loadData, which reloads
 * records from TransferRecords and resumes pending tasks on the first load only. Upload callbacks
 * (uploadResult, uploadProgressUpdate) and presenter callbacks change a TransferModel's status,
 * persist it through FileResumeBiz and post codes 10000 to 10003 to mHandler, which
 * onMessageReceived turns into row refreshes, reloads or retries. dataList is the list the adapter
 * shows, so adapter positions and message arg1 values are indexes into it, and checkedList holds
 * the rows picked in check mode.
 */
package com.ralsaren.cn.ui.transfer.fragment

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.EmptyFileBean
import com.ralsaren.cn.bean.TransferReqBean
import com.ralsaren.cn.extend.sendMessageWithArg
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.sequel.Upload
import com.ralsaren.cn.sequel.UploadListener
import com.ralsaren.cn.ui.home.StoreHouseActivity
import com.ralsaren.cn.ui.transfer.TransferActivity
import com.ralsaren.cn.ui.transfer.adpter.FileUploadAdapter
import com.ralsaren.cn.ui.transfer.helper.TransferPresenter
import com.ralsaren.cn.ui.transfer.helper.TransferRecords
import com.ralsaren.cn.ui.transfer.view.TransferView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel
import org.json.JSONObject
import java.io.File
import java.net.URL

/**
 * 正在上传列表
 */
class UploadNewFragment : AppBaseFragment<BaseView, BasePresenter<*>>() , UploadListener, TransferView {

    /**
     * Built in onCreateView and returned as the whole fragment view, so it must exist before
     * initView touches it.
     */
    private lateinit var recyclerView: IEmptyRecyclerView

    private lateinit var userId: String
    private lateinit var fileUploadAdapter: FileUploadAdapter
    /**
     * Stays null if Upload.getInstance() throws in initView, so every call on it goes through a
     * safe call.
     */
    private var upload : Upload? = null

    /**
     * Mirrored into the adapter by setCheckMode, and toggleItemCheck only changes selection while
     * it is true.
     */
    private var checkMode = false

    private val modeDefault = 1
    private val modeManage = 3
    /**
     * Starts as modeDefault and is set to modeManage only when a start-all passes the traffic
     * check in toggleUploads; onEditClick starts all tasks only in modeManage.
     */
    private var mode = modeDefault

    /**
     * Reassigned by loadData, which also hands the new list to the adapter so both keep pointing
     * at the same object.
     */
    private var dataList = mutableListOf<TransferModel>()
    /**
     * Holds the same TransferModel objects as dataList, so their check flags must be reset through
     * setItemCheck before it is cleared.
     */
    private val checkedList = mutableListOf<TransferModel>()
    /**
     * Built once when the fragment is created, from the user id at that moment, and passed as the
     * target path of every startTask call.
     */
    private var uploadPath = "/u/" + AppUtils.getUserId() + "/storage/"
    /**
     * Lets loadData resume pending uploads only on its first run, not on later reloads triggered
     * by message 10001 or 10003.
     */
    private var firstLoad = true
    private var wifiUploadOnly = true
    private var useTraffic = true

    companion object {

    }

    protected fun newPresenter(): TransferPresenter {
        return TransferPresenter()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    fun isCheckMode() = checkMode

    /**
     * Leaving or entering check mode always drops the current selection, resetting each checked
     * model's flag before clearing the list.
     */
    fun setCheckMode(s: Boolean) {
        this.checkMode = s
        fileUploadAdapter.checkMode = checkMode
        for (item in checkedList) {
            setItemCheck(item, false)
        }
        checkedList.clear()
        fileUploadAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recyclerView = IEmptyRecyclerView(context)
        recyclerView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setEmptyIcon(R.mipmap.icon_no_data_service)

        return recyclerView
    }

    override fun initView() {

        //每次进入界面，就检测网络
        wifiUploadOnly = arguments?.getBoolean("is_wifi_connected_upload", true) ?: true
        useTraffic = arguments?.getBoolean("is_setting_use_traffic", false) ?: false
        userId = AppUtils.getUserId()

        //初始化上传服务
        try {
            upload = Upload.getInstance()
            val helper = AppUtils
            // The stored level picks the config key: 1, 2 and 3 map to their own keys and any
            // other value, including the default 0, uses the plain key.
            val level = CommonConfigBiz.getInstance().getIntCommonConfig(helper.getUserId() + "_level_type", 0)
            val uploadURL = when (level) {
                1 -> CommonConfigBiz.getInstance().getStringCommonConfig(helper.getUserId() + "_breakpoint_resume_silver")
                2 -> CommonConfigBiz.getInstance().getStringCommonConfig(helper.getUserId() + "_breakpoint_resume_gold")
                3 -> CommonConfigBiz.getInstance().getStringCommonConfig(helper.getUserId() + "_breakpoint_resume_patinum")
                else -> CommonConfigBiz.getInstance().getStringCommonConfig(helper.getUserId() + "_breakpoint_resume")
            }

            // An empty stored string falls back to HttpConfig.ServerConfig.UPLOAD_URL; any
            // exception here, such as a malformed URL from URL(url), is only printed and initView
            // goes on.
            val url = if(uploadURL.length > 0) uploadURL  else HttpConfig.ServerConfig.UPLOAD_URL
            upload?.setUploadParams(URL(url), this, activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Created with the current dataList, which loadData replaces straight away with the sorted
        // records.
        fileUploadAdapter = FileUploadAdapter(dataList)
        recyclerView.setEmptyText(R.string.transfer_upload_empty)
        recyclerView.setEmptyIcon(R.mipmap.icon_no_data_service)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = fileUploadAdapter

        loadData()

        Logger.debug("uploadUrl: $uploadPath")

        if (useTraffic) {
            AppUtils.showTrafficDialog(activity)
        }
    }

    /**
     * countStatuses is read by index: 0 finished, 1 loading, 2 failed, matching the adapter fields
     * they are copied into.
     */
    private fun loadData() {
        dataList = TransferRecords.loadSortedRecords()
        fileUploadAdapter.list = dataList

        //变更所有状态的数量显示
        val record = TransferRecords.countStatuses()
        fileUploadAdapter.finishCount = record[0]
        fileUploadAdapter.loadingCount = record[1]
        fileUploadAdapter.errorCount = record[2]

        if (firstLoad) {
            // On the first load, pending tasks resume if Wi-Fi is up, or uploads are not limited
            // to Wi-Fi, or Wi-Fi auto-load is off; only when all three block does nothing start.
            if (NetworkUtils.isWifiConnected(activity)
                || !wifiUploadOnly
                || !AppUtils.isWifiAutoLoad) {
                refreshUploadState()
            }
            firstLoad = false
        }
        fileUploadAdapter.notifyDataSetChanged()
    }

    /**
     * With fromStart true, tasks the user paused are restarted too; with false only waiting and
     * loading tasks are. An empty list gives the range 0..-1, so nothing runs.
     */
    private fun resumeTasks(fromStart: Boolean) {
        val len = dataList.size
        for (i in 0..len  - 1) {
            val model = dataList[i]
            if (fromStart) {
                if (model.status == FileResumeBiz.WAITING_LOADING
                        || model.status == FileResumeBiz.LOADING_FILE
                        || model.status == FileResumeBiz.USER_STOP_UPLOAD) {
                    startUpload(model)
                }
            } else if (model.status == FileResumeBiz.WAITING_LOADING
                    || model.status == FileResumeBiz.LOADING_FILE) {
                startUpload(model)
            }
        }
        fileUploadAdapter.notifyDataSetChanged()
    }

    /**
     * Marks and saves the task as loading before startTask, so a return of -5 or -2 then
     * overwrites it with FILE_NOT_EXIST and saves again.
     */
    private fun startUpload(model: TransferModel) {
        model.status = FileResumeBiz.LOADING_FILE
        saveModel(model)
        val ok = upload?.startTask(model, uploadPath, model.realName)
        if (ok == -5 || ok == -2) {
            model.status = FileResumeBiz.FILE_NOT_EXIST
            saveModel(model)
        }
    }

    /**
     * 有等待或正在上传的任务时继续上传，并刷新头部的上传状态
     */
    private fun refreshUploadState() {
        // Counts come from the stored records under the "warehouse" key rather than from dataList,
        // so they reflect what FileResumeBiz holds.
        val waitCount = FileResumeBiz.getInstance()
                .getCountFromStatus("warehouse", AppUtils.getUserId(), FileResumeBiz.WAITING_LOADING)
        val loadingCount = FileResumeBiz.getInstance()
                .getCountFromStatus("warehouse", AppUtils.getUserId(), FileResumeBiz.LOADING_FILE)
        val running = waitCount + loadingCount > 0
        if (running) {
            resumeTasks(false)
        }
        fileUploadAdapter.running = running
        // Row 0 is refreshed with a payload so only its header state redraws; the guard avoids
        // notifying an empty adapter.
        if (fileUploadAdapter.itemCount > 0) {
            fileUploadAdapter.notifyItemChanged(0, "")
        }
    }

    /**
     * 刷新各状态的数量和上传状态
     */
    private fun applyThemeColors() {
        //变更所有状态的数量显示
        val record = TransferRecords.countStatuses()
        fileUploadAdapter.finishCount = record[0]
        fileUploadAdapter.loadingCount = record[1]
        fileUploadAdapter.errorCount = record[2]
        refreshLoadingState()
        fileUploadAdapter.notifyDataSetChanged()
    }

    private fun refreshLoadingState() {
        updateLoadingState()
        if (fileUploadAdapter.itemCount > 0) {
            fileUploadAdapter.notifyItemChanged(0, "")
        }
    }

    /**
     * The header counts as running when at least one row in dataList is LOADING_FILE; waiting rows
     * alone give false.
     */
    private fun updateLoadingState() {
        var loadingCount = 0
        for (str in dataList) {
            if (str.status == FileResumeBiz.LOADING_FILE) {
                loadingCount++
            }
        }
        fileUploadAdapter.running = loadingCount > 0
    }

    override fun initData() {
        fileUploadAdapter.itemClickListener = { _, position ->
            //切换当前文件的选中状态
            toggleItemCheck(dataList[position], position)
        }

        /**
         * 页面顶部的 全部开始 全部暂停
         */
        fileUploadAdapter.allStartListener = {
            toggleUploads(it)
        }

        recyclerView.setOnBtnClick {
            startActivityForResult(Intent(context, StoreHouseActivity::class.java), 1)
            activity?.finish()
        }

        // Without a network nothing changes; on a non-Wi-Fi network a tap flips all uploads at
        // once instead of acting on the tapped row.
        fileUploadAdapter.stateClickListener = stateClick@{ _, position ->
            //网络异常
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showToastRes(R.string.network_error)
                return@stateClick
            }

            //没有Wifi,走数据协议情况
            if (!NetworkUtils.isWifiConnected(activity)) {
                toggleUploads(!fileUploadAdapter.running)
                return@stateClick
            }

            val model = dataList[position]
            val status = model.status
            // LOADING_FILE pauses, waiting or paused rows start, failed rows restart or, when url
            // already holds an http address, skip the file transfer and only report to the server.
            if (status == FileResumeBiz.LOADING_FILE) {
                //暂停上传
                model.status = FileResumeBiz.USER_STOP_UPLOAD
                saveModel(model)
                upload?.stopTask(model)
            } else if (status == FileResumeBiz.WAITING_LOADING
                    || status == FileResumeBiz.USER_STOP_UPLOAD) {
                //开始上传
                model.status = FileResumeBiz.LOADING_FILE
                val uploadStatus = upload?.startTask(model, uploadPath, model.realName)
                // Status is saved only after startTask here, so a missing file is stored straight
                // as FILE_NOT_EXIST.
                if (uploadStatus == -5 || uploadStatus == -2) {
                    model.status = FileResumeBiz.FILE_NOT_EXIST
                }
                saveModel(model)
            } else if (status == FileResumeBiz.LOADING_FAILED) {
                //如果url有值，使用服务器地址发起请求上传
                if (model.url != null && model.url.length > 0 && model.url.startsWith("http")) {
                    requestUpload(model, position)
                    applyThemeColors()
                    return@stateClick
                }
                //开始上传
                model.status = FileResumeBiz.LOADING_FILE
                val uploadStatus = upload?.startTask(model, uploadPath, model.realName)
                if (uploadStatus == -5 || uploadStatus == -2) {
                    model.status = FileResumeBiz.FILE_NOT_EXIST
                }
                saveModel(model)
            } else if (status == FileResumeBiz.FILE_NOT_EXIST) {
                //已经被删除了
                showToast(getString(R.string.text_file_already_delete))
                return@stateClick
            }

            applyThemeColors()
        }
    }

    /**
     * Pausing marks every loading or waiting row as USER_STOP_UPLOAD and stops it; starting does
     * not touch the tasks here but, once AppUtils.runWithTrafficCheck runs the block, sets
     * modeManage and asks TransferActivity to request storage permission.
     */
    private fun toggleUploads(isSelected: Boolean) {
        if (!isSelected) {
            //暂停操作
            dataList
                    .filter {
                        it.status == FileResumeBiz.LOADING_FILE || it.status == FileResumeBiz.WAITING_LOADING
                    }
                    .forEach {
                        it.status = FileResumeBiz.USER_STOP_UPLOAD
                        upload?.stopTask(it)
                        saveModel(it)
                    }
            fileUploadAdapter.running = false
            fileUploadAdapter.notifyDataSetChanged()
        } else {
            //开始操作
            AppUtils.runWithTrafficCheck(activity, {
                mode = modeManage
                setActivityTitle("android.permission.WRITE_EXTERNAL_STORAGE")
            })
        }
    }

    private fun saveModel(model: TransferModel) {
        FileResumeBiz.getInstance().update(model)
    }

    /**
     * 切换当前文件的选择状态
     *
     * @param model    文件
     * @param position 当前序列
     */
    private fun toggleItemCheck(model: TransferModel, position: Int) {
        if (checkMode) {
            if (model.check) {
                checkedList.remove(model)
            } else {
                checkedList.add(model)
            }
            updateSelectAll()
            model.check = !model.check
            fileUploadAdapter.notifyItemChanged(position, "")
        }
    }

    /**
     * 更新Activity的按钮状态
     */
    fun updateSelectAll() {
        setActivityCheckAll(!isAllSelected())
    }

    /**
     * An empty selection is never "all selected", even when dataList is empty too.
     */
    fun isAllSelected(): Boolean {
        return dataList.size == checkedList.size && checkedList.size > 0
    }

    /**
     * 变更当前item的选中状态
     */
    private fun setItemCheck(model: TransferModel, check: Boolean) {
        model.check = check
    }

    /**
     * 更新Activity当前的全选按钮文案
     *
     * @param selectAll true 全部选择，false 全不选
     */
    fun setActivityCheckAll(selectAll: Boolean) {
        // Does nothing when the fragment is hosted by any other activity.
        if (activity is TransferActivity) {
            (activity as TransferActivity).updateSelectAllText(selectAll)
        }
    }

    /**
     * 是否全部选择
     */
    fun selectAll(selectAll: Boolean) {
        // Selecting all clears checkedList first so no model is added twice.
        if (selectAll) {
            checkedList.clear()
            for (item in dataList) {
                setItemCheck(item, true)
                checkedList.add(item)
            }
        } else {
            for (item in checkedList) {
                setItemCheck(item, false)
            }
            checkedList.clear()
        }
        fileUploadAdapter.notifyDataSetChanged()
    }

    /**
     * 删除选中的文件
     *
     * @return 是否有文件被删除
     */
    fun deleteSelected(): Boolean {
        // Each checked record is deleted from storage and removed from dataList; with nothing
        // checked it shows a hint and returns false.
        if (checkedList.size != 0) {
            for (item in checkedList) {
                FileResumeBiz.getInstance().delete(item)
                dataList.remove(item)
            }
        } else {
            showToastRes(R.string.transfer_delete_hint)
            fileUploadAdapter.notifyDataSetChanged()
            return false
        }
        return true
    }

    private fun setActivityTitle(permission: String) {
        if (activity is TransferActivity) {
            (activity as TransferActivity).requestPermission(permission)
        }
    }

    /**
     * 处于管理模式时全部开始
     */
    fun onEditClick() {
        if (mode == modeManage) {
            startAll()
        }
    }

    /**
     * 全部开始
     */
    private fun startAll() {
        resumeTasks(true)
        fileUploadAdapter.running = true
        fileUploadAdapter.notifyDataSetChanged()
    }

    /**
     * 是否存在数据
     */
    fun hasData() = dataList.size > 0

    /**
     * 上传结果回调
     */
    override fun uploadResult(file: TransferModel?, error: Int, detail: JSONObject?) {
        // Both branches dereference file, so the callback relies on the engine never passing a
        // null file.
        if (detail == null) {
            Logger.info("fileName: " + file!!.fileName + "  uploadResult: " + error)
        } else {
            Logger.info("fileName111: " + file!!.fileName + "  uploadResult: " + error + "---" + detail.toString())
        }
        val len = dataList.size
        for (i in 0.. len  - 1) {
            val info = dataList[i]
            // Only the first row with the same realName is handled, then the loop breaks.
            if (info.realName != file!!.realName) {
                continue
            }
            // Error 0 marks the row finished with the current time and keeps the server url from
            // detail if present, then reports the file to the server.
            if (error == 0) {
                //上传成功
                info.file = file.file
                info.status = FileResumeBiz.SAVE_FINISH
                info.date = System.currentTimeMillis()
                if (detail != null && !detail.isNull("url")) {
                    info.url = detail.getString("url")
                }
                //上传成功，需要发起上传请求
                requestUpload(info, i)
            } else if (error == -1 && detail == null) {
                //上传失败
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    info.status = FileResumeBiz.LOADING_FAILED
                    saveModel(info)
                    sendMessageWithArg(mHandler, 0, 10001)
                } else {
                    // Count is raised before the limit check: a row that already failed three
                    // times reaches 4, exceeds 3 and is marked failed with its count reset to 0. A
                    // row past 95 percent fails at once instead of retrying.
                    info.count++
                    info.status = FileResumeBiz.WAITING_LOADING
                    if (info.count > 3 || info.percent > 0.95) {
                        //已超过3次上传
                        info.count = 0
                        info.status = FileResumeBiz.LOADING_FAILED
                        sendMessageWithArg(mHandler, 0, 10001)
                    } else {
                        //重试
                        sendMessageWithArg(mHandler, i, 10002)
                    }
                    saveModel(info)
                }
            } else if (error == -6 && detail == null) {
                //上传失败
                info.status = FileResumeBiz.WAITING_LOADING
                saveModel(info)
                sendMessageWithArg(mHandler, 0, 10003)
            }
            break
        }
    }

    /**
     * 发送信息给服务器
     *
     * @param info 文件
     */
    private fun requestUpload(info: TransferModel, position: Int) {
        val bean = TransferReqBean()
        // Without a cached File, one is built from filePath, or from url when filePath is null.
        if (info.file == null) {
            info.file = File(if (info.filePath != null) info.filePath else info.url)
        }
        bean.fileName = info.file!!.name
        bean.fileSize = info.totalSize.toString()
        bean.md5 = FileUtils.getFileMd5(info.file)
        val mimeType = FileUtils.getMimeType(info.filePath);
        val type = FileHelper2.getFileType(mimeType, info.filePath)
        // The helper's type maps "image" to 1, "video" to 2, and anything else, or null, to 3.
        if(type == null){
            bean.fileType = 3
        }else{
            when(type){
                "image" -> {
                    bean.fileType =  1
                }
                "video" -> {
                    bean.fileType =  2
                }
                else -> {
                    bean.fileType =  3
                }
            }
        }
        bean.realName = info.realName
        bean.parentId = info.parentId
        bean.secretFolderId = info.folderId
        bean.secretFolderName = info.folderName
        // The suffix starts at the first dot, so "a.tar.gz" gives ".tar.gz"; a name without a dot
        // gives an empty string.
        bean.suffixName = if (info.file?.name?.contains(".") != true) "" else info.file?.name?.substring(info.file!!.name.indexOf("."))
        bean.urlAddress = info.url
        bean.userId = info.userId
        // The row index goes into the request so the presenter's callback can refresh that row
        // later.
        bean.position = position
        (presenter as TransferPresenter).uploadFileToServer(bean, info)
    }


    /**
     * Marks the given record as failed, saves it and posts 10001 so counts and the list reload.
     */
    override fun onTransferUpdated(model: TransferModel?) {
        model?.let {
            model.status =  FileResumeBiz.LOADING_FAILED
        }
        saveModel(model ?: TransferModel())
        sendMessageWithArg(mHandler, 0, 10001)
    }

    /**
     * 上传进度
     *
     * @param file          上传的文件
     * @param uploadedBytes 已上传字节
     * @param totalBytes    文件总大小
     * @param velocity      上传速度
     * @param remain        剩余时间
     */
    override fun uploadProgressUpdate(file: TransferModel?, uploadedBytes: Long, totalBytes: Long, velocity: Double, remain: Double) {
        // Matches by realName or fileName; only the first unfinished match is updated and the loop
        // returns, so finished rows never get progress written back.
        val len = dataList.size
        for (i in 0..len  - 1) {

            val model = dataList[i]
            if (model.realName == file?.realName || model.fileName == file?.fileName) {
                if (model.status != FileResumeBiz.SAVE_FINISH) {
                    model.currentSize = uploadedBytes
                    model.velocity = velocity
                    model.remain = remain
                    sendMessageWithArg(mHandler, i, 10000)
                    return
                }
            }
        }
    }

    override fun onMessageReceived(msg: Message?) {
        if(msg == null){
            return
        }
        when (msg.what) {
            // Index guards are needed because dataList may have been replaced by loadData after
            // the message was posted.
            10000 -> if (msg.arg1 >= 0 && msg.arg1 < dataList.size) {
                // Progress is saved to storage on the receiving side, together with the row
                // redraw.
                saveModel(dataList[msg.arg1])
                fileUploadAdapter.notifyItemChanged(msg.arg1, "")
            }
            10001 -> {
                loadData()
                refreshLoadingState()
            }
            // Retries restart through startUpload, which saves LOADING_FILE first.
            10002 -> if (msg.arg1 >= 0 && msg.arg1 < dataList.size) {
                startUpload(dataList[msg.arg1])
            }
            10003 -> {
                loadData()
                refreshLoadingState()
                toggleUploads(!fileUploadAdapter.running)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 上传完成，保存状态并刷新列表
     */
    override fun onTransferProgress(info: TransferModel?, cacheId: Int?) {
        info?.let {
            info.status = FileResumeBiz.SAVE_FINISH
        }

        fileUploadAdapter.notifyItemChanged(cacheId ?: 0, "")
        saveModel(info ?: TransferModel())
        sendMessageWithArg(mHandler, 0, 10001)
    }

    override fun showLoadingDialog() {
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener on upload so its callbacks stop reaching this fragment after it is
        // destroyed.
        upload?.setListener(null);
    }

    override fun showErrorInfo(msg: String?, code: Int) {

    }

    override fun hideLoadDialog() {
    }

    override fun uploadSuccessCallBack(emptyFileBean: EmptyFileBean?) {
    }
}
