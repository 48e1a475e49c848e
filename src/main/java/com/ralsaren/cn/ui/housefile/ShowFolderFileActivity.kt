/*
 * Shows one folder's contents through a FileFunctionFragment started in "show_folder_file" mode,
 * with the folder id and name taken from the intent. The title bar opens search scoped to that
 * folder or the transfer screen. Uploads and downloads store the wanted action in operationType
 * before requesting storage write permission. initWindow then reads it, running a download of the
 * selection or launching the upload screen. The fragment's selection and completion callbacks
 * toggle the title bar between its icons and a Cancel label. An OK result from the upload screen
 * reloads the fragment's first page.
 */
package com.ralsaren.cn.ui.housefile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.ui.home.fragment.FileFunctionFragment
import com.ralsaren.cn.ui.search.SearchActivity
import com.ralsaren.cn.ui.transfer.TransferActivity
import kotlinx.android.synthetic.main.activity_show_folder_file.*

class ShowFolderFileActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>() {
    private lateinit var fileFunctionFragment: FileFunctionFragment
    private var parentId: String? = null
    // Starts null and is set by the upload icon or by requestFileOperation; initWindow branches on
    // it.
    private var operationType: String?=null
    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun getRegisterFlag(): Byte = 1

    override fun initView() {
        setContentView(R.layout.activity_show_folder_file)
        val intent = intent
        val title = intent?.getStringExtra("name")
        parentId = intent?.getStringExtra("id")
        val titleBar = customTitleBar
        val leftTitleView = titleBar.leftTitleView
        leftTitleView.text = title
        val beginTransaction = supportFragmentManager.beginTransaction()
        fileFunctionFragment = FileFunctionFragment()
        val arguments = Bundle()
        // Sets the fragment's mode and parent folder; the id is null if the launch intent had no
        // "id" extra.
        arguments.putString("operation_type", "show_folder_file")
        arguments.putString("id", parentId)
        fileFunctionFragment.arguments = arguments
        beginTransaction.replace(R.id.folderFileLayout, fileFunctionFragment)
        beginTransaction.commit()
    }

    override fun initData() {
        customTitleBar.getLeftIconView().setOnClickListener { finish() }
        customTitleBar.rightIconExtChildView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", parentId)
            UIHelper.startActivity(this, SearchActivity::class.java, bundle)
        }
        customTitleBar.getRightIconView().setOnClickListener { UIHelper.startActivity(this, TransferActivity::class.java) }
        customTitleBar.getRightIconExtView().setOnClickListener {
            operationType="upload_files"
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
        // Once a selection starts, the three right icons are hidden and a blue Cancel label takes
        // their place.
        fileFunctionFragment.setOnSelectionChanged({

            customTitleBar.getRightIconExtView().visibility = View.GONE
            customTitleBar.getRightIconView().visibility = View.GONE
            customTitleBar.getRightIconExtChildView().visibility = View.GONE
            customTitleBar.getRightTitleView().text = getString(R.string.cancel)
            customTitleBar.getRightTitleView().visibility = View.VISIBLE
            customTitleBar.getRightTitleView().setTextColor(ContextCompat.getColor(this, R.color.text_color_blue))
        })
        // Restores the icons when the fragment reports completion, without calling
        // finishOperation.
        fileFunctionFragment.setOnCompleteCallback({
            customTitleBar.getRightIconExtView().visibility = View.VISIBLE
            customTitleBar.getRightIconView().visibility = View.VISIBLE
            customTitleBar.getRightIconExtChildView().visibility = View.VISIBLE
            customTitleBar.getRightTitleView().visibility = View.GONE
        })

        // Tapping Cancel restores the icons itself and then asks the fragment to end the
        // operation.
        customTitleBar.getRightTitleView().setOnClickListener {
            customTitleBar.getRightIconExtView().visibility = View.VISIBLE
            customTitleBar.getRightIconExtChildView().visibility = View.VISIBLE
            customTitleBar.getRightIconView().visibility = View.VISIBLE
            customTitleBar.getRightTitleView().visibility = View.GONE
            fileFunctionFragment.finishOperation()
        }
    }

    override fun initWindow() {
        // Only the exact value "download_files" downloads; any other value, including
        // "upload_files" and null, opens the upload screen.
        if("download_files" == operationType){
            fileFunctionFragment.downloadSelected()
        }else {
            val intent = Bundle()
            intent.putString("id", parentId)
            // Request code 1002 must match the check in onActivityResult for the list to refresh
            // after an upload.
            UIHelper.startActivityForResult(this, UploadFileNewActivity::class.java, intent, 1002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            // Reloads from page 1 so newly uploaded files appear.
            fileFunctionFragment.loadPage(1,false)
        }
    }

    override fun onMessageEvent(message: Message) {
        // Either code closes the screen; other codes are ignored.
        when (message.what) {
            2000 -> {
                finish()
            }
            20000->{
                finish()
            }
        }
    }

    // Records the operation before the permission request, so initWindow branches on the value
    // passed here.
    fun requestFileOperation(operationType: String) {
        this.operationType = operationType
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
