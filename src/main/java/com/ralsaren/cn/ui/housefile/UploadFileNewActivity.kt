/*
 * Lets the user either create a folder, or pick up to nine files and queue them for upload. With
 * store type 1, folder creation is handed to EmptyByStoreActivity instead. onClick starts each
 * path. Picked files come back in onActivityResult under request code 1000 and become
 * TransferModel objects, which go to the presenter's capacity check. judgeCapacitySuccess then
 * either shows a space warning or calls uploadFiles, which registers the tasks and leaves the
 * screen. Fields set from the launching intent and from the picker result are read by these later
 * steps, so they must be filled before the result arrives.
 */
package com.ralsaren.cn.ui.housefile

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.cn.extend.openActivity
import com.ralsaren.cn.extend.openActivityForResult
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setResultCodeWithParams
import com.ralsaren.cn.file.manager.helper.ImagePicker
import com.ralsaren.cn.ui.empty.EmptyByStoreActivity
import com.ralsaren.cn.ui.housefile.presenter.UploadFilePresenter
import com.ralsaren.cn.ui.housefile.view.IUploadFileView
import com.ralsaren.cn.ui.transfer.TransferActivity
import com.ralsaren.cn.ui.transfer.helper.TransferRecords
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.widget.base.RenameDialog
import com.ralsaren.greendao.model.TransferModel
import kotlinx.android.synthetic.main.activity_upload_file_new.*
import java.io.File
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadFileNewActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(), View.OnClickListener,
    IUploadFileView {

    /**
     * Taken from AppUtils when the view is built and copied into every TransferModel.
     */
    private var userId: String? = null
    /**
     * Target folder id from the intent. It stays null until folder creation replaces it with "0".
     */
    private var parentId: String? = null
    private var folderName: String? = null
    /**
     * Defaults to "warehouse". Upload navigation and the network check both branch on this value.
     */
    private lateinit var modular: String
    /**
     * 1 switches the create-folder button to the store-house label and icon, and routes it to
     * EmptyByStoreActivity.
     */
    private var storeType = 0
    private var originName: String? = null
    /**
     * These picker flags are overwritten by each picker result and then forwarded to
     * TransferActivity.
     */
    private var wifiConnectedUpload: Boolean = true
    private var settingUseTraffic: Boolean = true
    /**
     * Reset to 3 before each selection and stamped on every model built from it.
     */
    private var fileType = 3

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    override fun initView() {
        setContentView(R.layout.activity_upload_file_new)
        userId = AppUtils.userId
        originName = intent?.getStringExtra("name")
        parentId = intent?.getStringExtra("id")
        modular = intent?.getStringExtra("modular")?:"warehouse"
        // getIntExtra returns 0 when the extra is absent, so the default layout is kept.
        storeType = intent?.getIntExtra("type",0)!!
        if(storeType==1) {
            tvCreateFolder.text =getString(R.string.text_store_house)
            val  drawableLeft =ContextCompat.getDrawable(this, R.mipmap.icon_empty_store_house)
            // setCompoundDrawables draws nothing unless bounds are set, so the icon's minimum size
            // is used. It goes in the top slot.
            drawableLeft?.setBounds(0,0,drawableLeft.minimumWidth,drawableLeft.minimumHeight)
            tvCreateFolder.setCompoundDrawables(null,drawableLeft,null,null)
        }
    }

    protected fun newPresenter(): UploadFilePresenter = UploadFilePresenter()
    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        ivUploadCancel.setOnClickListener(this)
        tvCreateFolder.setOnClickListener(this)
        tvUploadFile.setOnClickListener(this)
    }


    private fun resetAndSelectFiles() {
        fileType = 3
        openFileSelector()
    }

    /**
     * 打开文件选择器
     */
    private fun openFileSelector() {
        // Multi-select is capped at 9 files. Wifi detection makes the picker return the two
        // network flags read in onActivityResult.
        val imagePicker = ImagePicker.ImagePickerBuilder()
            .setSingle(false)
            .setMaxSelectCount(9)
            .setOnlyPageType(11)
            .setOnlyPageTitleName(getString(R.string.title_select_files))
            .setWifiDetection(true).setViewImage(true)
        // Request code 1000 is the one matched in onActivityResult.
        imagePicker.startFromActivity(this@UploadFileNewActivity, 1000)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivUploadCancel -> {
                finish()
            }
            R.id.tvCreateFolder -> {
                if(storeType==1) {
                    // Request code 1. A RESULT_OK reply is forwarded to this screen's caller.
                    openActivityForResult<EmptyByStoreActivity>(1, "name" to originName)
                } else {
                    val renameDialog = RenameDialog(this)
                    renameDialog.setMessage(getString(R.string.text_create_folder))
                    renameDialog.setHint(getString(R.string.text_create_folder))
                    renameDialog.initPopup()
                    renameDialog.setOnButtonClickListener(object : RenameDialog.OnConfirmListener {
                        override fun onConfirm(content: String) {
                            /**content就是你输入的内容**/
                            if (AppUtils.hasText(content)) {
                                folderName = content
                                if (!FileUtils.isValidFileName(content)) {
                                    ToastUtil.showStyledToast(applicationContext, getString(R.string.text_folder_type_not_right))
                                    return
                                }
                                // Writes "0" back into the field when no parent was given, so
                                // later uploads from this screen also use "0".
                                parentId = if (parentId == null) {
                                    "0"
                                } else {
                                    parentId
                                }
                                (presenter as UploadFilePresenter).createFolder(content, parentId!!)
                            } else {
                                ToastUtil.showStyledToast(applicationContext, getString(R.string.folder_name_not_empty))
                            }
                        }
                    })
                }
            }
            R.id.tvUploadFile -> {
                resetAndSelectFiles()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the store screen's chosen content and type up with result code 13117, then
        // closes.
        if(requestCode==1 && resultCode== RESULT_OK) {
            val content =  data?.getParcelableExtra<HouseFileBean>("content")
            val type =  data?.getStringExtra("type")
            setResultCodeWithParams(this@UploadFileNewActivity,13117,"content" to content,"type" to type)
            finish()
        }

        // Only the presence of data is checked here, not resultCode. An empty selection builds
        // nothing.
        if (requestCode == 1000 && data != null) {
            val selectFiles = data.getStringArrayListExtra("select_result")
            wifiConnectedUpload = data.getBooleanExtra("is_wifi_connected_upload",true)
            settingUseTraffic = data.getBooleanExtra("is_setting_use_traffic",false)
            val transferModels = ArrayList<TransferModel>()
            if (selectFiles.size > 0) {
                var totalSize = 0L
                for (i in 0 until selectFiles.size) {
                    val path = selectFiles[i]
                    val file = File(path)
                    val transferModel = TransferModel()
                    // Name is taken after the last slash: "/sdcard/a/b.jpg" gives "b.jpg". With no
                    // slash, lastIndexOf is -1 and the whole path is kept.
                    val startIndex = path.lastIndexOf("/")
                    val name = path.substring(startIndex + 1)
                    transferModel.fileName = name
                    transferModel.filePath = path
                    transferModel.totalSize = file.length()
                    transferModel.userId = userId
                    transferModel.modular = modular
                    transferModel.fileType = fileType
                    transferModel.folderNameMd5 = AppUtils.digestHex(originName?:"")
                    transferModel.file = file
                    transferModel.url = path
                    transferModel.filePath = path
                    // The later assignments win: folderId ends as parentId and folderName ends as
                    // originName.
                    transferModel.parentId = parentId
                    transferModel.folderId = parentId
                    transferModel.folderName = folderName
                    transferModel.folderId = parentId
                    transferModel.folderName = originName
                    transferModel.userId = userId
                    // A random UUID plus the text from the last dot on, so "b.tar.gz" becomes
                    // "<uuid>.gz". A name without a dot gets the bare UUID.
                    transferModel.realName = if (transferModel.file != null && transferModel.file.name.contains(".")) {
                        val name = transferModel.file.name
                        UUID.randomUUID().toString() + name.substring(name.lastIndexOf("."))
                    } else {
                        UUID.randomUUID().toString()
                    }
                    transferModel.modular = modular
                    transferModels.add(transferModel)
                    // Sums the byte lengths. Files of 100 and 0 bytes give 100 and pass; only an
                    // all-empty selection hits the toast below.
                    totalSize += file.length()
                }
                // A total of zero never reaches the capacity check.
                if(totalSize  >0 ){
                    (presenter as? UploadFilePresenter)?.checkCapacity(totalSize,transferModels)
                } else {
                    showToast( getString(R.string.text_file_size_not_empty))
                }
            }
        }

    }

    override fun finish() {
        super.finish()
        // Passing 0 and 0 turns off the exit animation for every finish, including those after
        // upload and folder creation.
        overridePendingTransition(0, 0)
    }

    /**
     * Returns the entered name and the new folder id to the caller with RESULT_OK.
     */
    override fun createFolderSuccess(fileId: String) {
        showToast(getString(R.string.text_create_folder_success))
        val intent = Intent()
        intent.putExtra("name", folderName)
        intent.putExtra("id", fileId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun judgeCapacitySuccess(isEnough: Boolean, transferModel: MutableList<TransferModel>) {
        if(isEnough) {
            // Passed as isShowToast, so the network check after queuing runs only for the
            // warehouse modular.
            val isWarehouse = modular== "warehouse"
            uploadFiles(transferModel, modular,isWarehouse)
        }else{
            showSpaceNotEnoughDialog()
        }
    }

    /**
     * An empty list returns at once without showing the loading dialog.
     */
    private fun uploadFiles(transferModels: List<TransferModel>, modular : String ,isShowToast : Boolean) {
        if (transferModels.isNotEmpty()) {
            var uploadResult = true
            showLoadingDialog()
            // MD5 hashing and task registration run on Dispatchers.Default. Every model is
            // registered even after a failure, because status is computed before the &&.
            // uploadResult ends false if any addUploadTask returned false.
            GlobalScope.launch {
                withContext(Dispatchers.Default){
                    for (transferModel in transferModels) {
                        transferModel.md5 = FileUtils.getFileMd5(transferModel.file)
                        val status = TransferRecords.addUploadTask(transferModel)
                        uploadResult = uploadResult && status
                    }
                }
                // UI work returns to the main thread. Either way the screen opens TransferActivity
                // for warehouse or posts message 13114 otherwise, then finishes.
                withContext(Dispatchers.Main){
                    hideLoading()
                    if (!uploadResult) {
                        ToastUtil.showStyledToast(IMApplication.getContext(), getString(R.string.text_file_is_being_uploaded))
                    } else {
                        if(isShowToast)TransferFileMapper.checkNetworkForTransfer()
                    }
                    if(TextUtils.equals("warehouse",modular))  {
                        openActivity<TransferActivity>("position" to 1,"is_wifi_connected_upload" to wifiConnectedUpload,
                            "is_setting_use_traffic" to settingUseTraffic)
                    } else {
                        postMessage(13114)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * Shows a single "i know" button. Both callbacks are empty, so the dialog only informs the
     * user.
     */
    private fun showSpaceNotEnoughDialog() {
        val dialog = CommonDialog()
        dialog.show(
            this,
            "",
            getString(R.string.text_space_not_enough),
            "",
            getString(R.string.i_know),
            object : CommonDialog.OnButtonClickListener {
                override fun onPositiveClick() {

                }

                override fun onNegativeClick() {

                }
            })
    }

    /**
     * Shows the message as a toast and ignores the code.
     */
    override fun showErrorInfo(msg: String, code: Int) {
        showToast(msg)
    }

    /**
     * Maps the view interface's loading calls onto the base activity's showLoading3 and
     * hideLoading.
     */
    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }


}
