/*
 * Lets the user create a folder or choose images, videos or files to upload. The three pickers all
 * return under request code 17, and `pickType` is set just before launch so that
 * `onActivityResult` can tag each chosen path's `TransferModel`. The picked files' total size goes
 * to the presenter's `checkCapacity`, which answers through `judgeCapacitySuccess`. When there is
 * room, `uploadFiles` hashes each file off the main thread and registers an upload task for it,
 * then opens the transfer screen or posts a message, and finishes. The folder id and name come
 * from the intent in `initView` and are copied onto every model.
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
import com.donkingliang.imageselector.utils.ImageSelector
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setResultCodeWithParams
import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.cn.ui.empty.EmptyByStoreActivity
import com.ralsaren.cn.ui.housefile.presenter.UploadFilePresenter
import com.ralsaren.cn.ui.housefile.view.IUploadFileView
import com.ralsaren.cn.ui.transfer.TransferActivity
import com.ralsaren.cn.ui.transfer.helper.TransferRecords
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileNameUtils
import com.ralsaren.cn.widget.base.RenameDialog
import com.ralsaren.greendao.model.TransferModel
import kotlinx.android.synthetic.main.activity_upload_file.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import java.util.UUID

class UploadFileActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, IUploadFileView {
  /**
   * Read from the intent's "id" extra. Creating a folder stores "0" here when it is null, so
   * uploads made after that also carry "0".
   */
  private var parentId: String? = null
  /**
   * Set only when a folder name is confirmed in the rename dialog. `createFolderSuccess` returns
   * it to the caller.
   */
  private var folderName: String? = null

  // module the uploads belong to, "warehouse" unless the intent names another
  private lateinit var modular: String
  // 1: the create button opens the store house instead of creating a folder
  private var mType = 0
  /**
   * Read from the intent's "name" extra. Its digest, or the digest of "" when it is null, becomes
   * each model's folderNameMd5.
   */
  private var initialFolderName: String? = null
  private var userId: String? = null

  // 3 file, 2 video, 1 image
  private var pickType = 3

  override fun createPresenter(): BasePresenter<*> = newPresenter()


  /**
   * Reads the launch extras before any click can happen, because every handler below depends on
   * these fields. The `!!` on the type extra throws only when the intent itself is null, since the
   * default is 0.
   */
  override fun initView() {
    setContentView(R.layout.activity_upload_file)
    userId = AppUtils.userId
    initialFolderName = intent?.getStringExtra("name")
    parentId = intent?.getStringExtra("id")
    modular = intent?.getStringExtra("modular") ?: "warehouse"
    mType = intent?.getIntExtra("type", 0)!!
    if (mType == 1) {
      tvCreateFolder.text = getString(R.string.text_store_house)
      val drawable = ContextCompat.getDrawable(this, R.mipmap.icon_empty_store_house)
      // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
      // natural size first.
      drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
      tvCreateFolder.setCompoundDrawables(null, drawable, null, null)
    }
  }

  protected fun newPresenter(): UploadFilePresenter = UploadFilePresenter()

  override fun createViewInterface(): IBaseView = this

  /**
   * All five controls share the single `onClick` dispatcher.
   */
  override fun initData() {
    ivUploadCancel.setOnClickListener(this)
    tvCreateFolder.setOnClickListener(this)
    tvUploadImage.setOnClickListener(this)
    tvUploadVideo.setOnClickListener(this)
    tvUploadFile.setOnClickListener(this)
  }

  /**
   * Sets the type before launching, because the result comes back under the shared code 17 and is
   * told apart only by `pickType`.
   */
  private fun openFileSelector() {
    pickType = 3
    openFileManager()
  }

  private fun openVideoPicker() {
    pickType = 2
    ImageSelector.builder().useCamera(false)
        .setType("video")
        .setSingle(true)
        .setViewImage(true)
        .start(this, 17)
  }

  /**
   * Allows up to nine images, while the video picker allows only one video.
   */
  private fun openImagePicker() {
    pickType = 1
    ImageSelector.builder().useCamera(false)
        .setType("image")
        .setMaxSelectCount(9)
        .setViewImage(true)
        .start(this, 17)
  }

  private fun openFileManager() {
    com.leon.lfilepickerlibrary.LFilePicker().withActivity(this)
        .withRequestCode(17)
        .withTitle(getString(R.string.choose_file))
        .withMutilyMode(true)
        .withMaxNum(1)
        .withNotFoundBooks(getString(R.string.select_least_one_file))
        .withChooseMode(true)
        .start()
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.ivUploadCancel -> finish()
      // Type 1 opens the store-house screen for a result under code 1. Any other type asks for a
      // new folder name.
      R.id.tvCreateFolder -> {
        if (mType == 1) {
          val params = arrayOf<Pair<String, Any?>>("name" to initialFolderName)
          if (params.isNotEmpty()) {
            val intent = Intent(applicationContext, EmptyByStoreActivity::class.java)
            putAllToIntent(intent, params)
            startActivityForResult(intent, 1)
          } else {
            startActivityForResult(Intent(applicationContext, EmptyByStoreActivity::class.java), 1)
          }
        } else {
          val renameDialog = RenameDialog(this)
          renameDialog.setMessage(getString(R.string.text_create_folder))
          renameDialog.setHint(getString(R.string.text_create_folder))
          renameDialog.initPopup()
          renameDialog.setOnButtonClickListener(object : RenameDialog.OnConfirmListener {
            override fun onConfirm(text: String) {
              if (AppUtils.isNotBlank(text)) {
                folderName = text
                if (FileNameUtils.isValidFileName(text)) {
                  // A null parent means the folder is created at id "0".
                  parentId = if (parentId != null) parentId else "0"
                  (presenter as UploadFilePresenter).createFolder(text, parentId!!)
                } else {
                  ToastUtil.showStyledToast(applicationContext, getString(R.string.text_folder_type_not_right))
                }
              } else {
                ToastUtil.showStyledToast(applicationContext, getString(R.string.folder_name_not_empty))
              }
            }
          })
        }
      }
      R.id.tvUploadImage -> openImagePicker()
      R.id.tvUploadVideo -> openVideoPicker()
      R.id.tvUploadFile -> openFileSelector()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Code 1 is the store-house screen's answer. Its content and type are forwarded to this
    // screen's caller with code 13117, and the screen closes.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      val houseFileBean = data?.getParcelableExtra<HouseFileBean>("content")
      val type = data?.getStringExtra("type")
      setResultCodeWithParams(this, 13117,
          "content" to houseFileBean, "type" to type)
      finish()
    }

    // Handles the result of any of the three pickers. Only the presence of data is checked, not
    // resultCode.
    if (requestCode == 17 && data != null) {
      val arrayList = data.getStringArrayListExtra("select_result")
      val newList = ArrayList<TransferModel>()
      var uploadSize = 0L
      // An empty selection skips the capacity check entirely, so nothing is uploaded.
      if (arrayList.size > 0) {
        for (i in arrayList.indices) {
          val filePath = arrayList[i]
          val file = File(filePath)
          val model = TransferModel()
          // Takes the text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg". A path with
          // no slash gives -1 + 1 = 0, so the whole path is kept.
          val name = filePath.substring(filePath.lastIndexOf("/") + 1)

          model.fileName = name
          model.filePath = filePath
          model.totalSize = file.length()
          model.userId = userId
          model.modular = modular
          model.fileType = pickType
          val folderNameMd5 = AppUtils.getDigestHex(if (initialFolderName == null) "" else initialFolderName!!)
          model.folderNameMd5 = folderNameMd5
          model.file = file
          model.url = filePath
          model.filePath = filePath
          model.parentId = parentId
          model.folderId = parentId
          model.folderName = folderName
          model.folderId = parentId
          // This later assignment wins over the earlier one, so each model's folderName is the
          // intent's name, not a name typed in the dialog.
          model.folderName = initialFolderName
          model.userId = userId
          // The stored name is a random UUID plus the text from the last dot onward. For example,
          // "clip.tar.gz" becomes "<uuid>.gz", and a name with no dot becomes the bare UUID.
          var realName = ""
          if (model.file != null && model.file.name.contains(".")) {
            val fileName = model.file.name
            realName = UUID.randomUUID().toString() + fileName.substring(fileName.lastIndexOf("."))
          } else {
            realName = UUID.randomUUID().toString()
          }
          model.realName = realName
          model.modular = modular
          newList.add(model)
          // The sum includes every picked file. File.length() gives 0 for a path that does not
          // exist.
          uploadSize += file.length()
        }
        (presenter as? UploadFilePresenter)?.checkCapacity(uploadSize, newList)
      }

    }

  }

  /**
   * Closes with no transition animation, both on cancel and after a result.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(0, 0)
  }

  /**
   * Returns the new folder's name and server id to the caller as RESULT_OK, then closes.
   */
  override fun createFolderSuccess(fileId: String) {
    showToast(getString(R.string.text_create_folder_success))
    val intent = Intent()
    intent.putExtra("name", folderName)
    intent.putExtra("id", fileId)
    setResult(Activity.RESULT_OK, intent)
    finish()
  }


  /**
   * Only the "warehouse" module passes true here, and that flag later decides whether the network
   * check for transfers is triggered.
   */
  override fun judgeCapacitySuccess(isEnough: Boolean, transferModel: MutableList<TransferModel>) {
    if (isEnough) {
      val isShowToast = modular == "warehouse"
      uploadFiles(transferModel, modular, isShowToast)
    } else {
      showNotEnoughSpaceDialog()
    }
  }

  /**
   * An empty list does nothing, not even show the loading dialog.
   */
  private fun uploadFiles(transferModel: List<TransferModel>, modular: String, isShowToast: Boolean) {
    if (transferModel.isNotEmpty()) {
      // Shared across the coroutine's steps. Any task that addUploadTask refuses sets it to false,
      // but the remaining files are still hashed and added.
      var success = true
      showLoadingDialog()
      GlobalScope.launch {
        // Hashing whole files can be slow, so it runs on the Default dispatcher. The toast,
        // navigation and finish below must then switch back to Main.
        withContext(Dispatchers.Default) {
          transferModel.forEach {
            it.md5 = FileNameUtils.getFileMd5(it.file)
            if (!TransferRecords.addUploadTask(it)) {
              success = false
            }
          }
        }
        withContext(Dispatchers.Main) {
          hideLoading()
          // A failure shows a toast. The network check runs only when every task was added and the
          // module is "warehouse".
          if (!success) {
            ToastUtil.showStyledToast(IMApplication.getContext(), getString(R.string.text_file_is_being_uploaded))
          } else if (isShowToast) {
            TransferFileMapper.checkNetworkForTransfer()
          }
          // The "warehouse" module opens the transfer screen with position 1. Other modules post
          // message 13114 instead. Both paths then close this screen.
          if (TextUtils.equals("warehouse", modular)) {
            val activity: Activity = this@UploadFileActivity
            val params = arrayOf<Pair<String, Any?>>("position" to 1)
            if (params.isNotEmpty()) {
              val intent = Intent(activity.applicationContext, TransferActivity::class.java)
              putAllToIntent(intent, params)
              activity.startActivity(intent)
            } else {
              activity.startActivity(Intent(activity.applicationContext, TransferActivity::class.java))
            }
          } else {
            postMessage(13114)
          }
          finish()
        }
      }
    }
  }

  /**
   * Both buttons have empty handlers, so the dialog only informs the user and the screen stays
   * open.
   */
  private fun showNotEnoughSpaceDialog() {
    val dialog = CommonDialog()
    dialog.show(this, "", getString(R.string.text_space_not_enough), "", getString(R.string.i_know), object : CommonDialog.OnButtonClickListener {
      override fun onNegativeClick() {

      }

      override fun onPositiveClick() {

      }

    })
  }

  override fun showErrorInfo(msg: String, code: Int) {
    showToast(msg)
  }

  /**
   * The view interface's loading calls map to the base activity's loading helpers.
   */
  override fun showLoadingDialog() {
    showLoading3()
  }

  override fun hideLoadDialog() {
    hideLoading()
  }
}
