/*
 * Shows the files of one space folder by hosting LMStoreHouseFileFragment, set up from the
 * intent's name, id, spaceId and share_look extras. The activity drives the fragment's navigation
 * state directly. The back key and both left title views share goBack, which pops the fragment's
 * folderStack and resets its adapter and parentId. fileFunctionFragment is only assigned in
 * initView, so goBack and onActivityResult need initView to have run first.
 */
package com.ralsaren.cn.ui.space

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.file.manager.helper.ui.fragment.LMStoreHouseFileFragment
import com.ralsaren.cn.ui.housefile.UploadFileActivity
import com.ralsaren.cn.ui.transfer.TransferActivity
import kotlinx.android.synthetic.main.activity_living_room_show_folder_file.*

/**
 * 展示空间文件夹内文件的界面
 */
class LivingRoomFolderFileActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>() {

    // Folder shown by this screen. It is handed to both the fragment and the upload screen.
    private var folderId: String? = null
    private var shareLook: Boolean? = false
    private var folderSpaceId: String? = null
    private lateinit var fileFunctionFragment: LMStoreHouseFileFragment
    private var operationType: String? = null
    override fun initWindow() {

        val bundle = Bundle()
        bundle.apply {
            putString("id", folderId)
        }

        // Request code 1002 is matched in onActivityResult. The bundle carries folderId as it
        // stands when this runs, and initView is where folderId is read from the intent.
        UIHelper.startActivityForResult(this, UploadFileActivity::class.java, bundle, 1002)


    }

    override fun initData() {

        customTitleBar.leftIconView.setOnClickListener {
           goBack()
        }
        customTitleBar.leftTitleView.setOnClickListener {
          goBack()
        }
        customTitleBar.rightIconView.setOnClickListener {
            // Upload first goes through the storage permission request, and operationType records
            // which action asked for it.
            operationType = "upload_files"
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        }

        customTitleBar.rightIconExtView.setOnClickListener {
            UIHelper.startActivity(this, TransferActivity::class.java)
        }
        // Swaps the text button for the three icon buttons. Nothing here switches them back.
        customTitleBar.rightTitleView.setOnClickListener {
            customTitleBar.rightIconExtView.visibility = View.VISIBLE
            customTitleBar.rightIconExtChildView.visibility = View.VISIBLE
            customTitleBar.rightIconView.visibility = View.VISIBLE
            customTitleBar.rightTitleView.visibility = View.GONE


        }
    }

    override fun initView() {
        setContentView(R.layout.activity_living_room_show_folder_file)
        val name = intent?.getStringExtra("name")
        folderId = intent?.getStringExtra("id")
        folderSpaceId = intent?.getStringExtra("spaceId")
        shareLook = intent?.getBooleanExtra("share_look",false)
        customTitleBar.leftTitleView.text = name

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        fileFunctionFragment = LMStoreHouseFileFragment()


        val bundle = Bundle()
        bundle.apply {
            putString("operation_type", "show_folder_file")
            putString("id", folderId)
            putString("spaceId", folderSpaceId)
            // The fragment gets share_look as a non-null value, with false standing in for null.
            putBoolean("share_look", shareLook?: false)
        }
        fileFunctionFragment.arguments = bundle

        // replace swaps out any fragment already in LMFolderFileLayout instead of stacking a
        // second one.
        fragmentTransaction.replace(R.id.LMFolderFileLayout, fileFunctionFragment)
        fragmentTransaction.commit()

    }

    // There is no view interface or presenter, because the work is delegated to the fragment.
    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            // The list reloads only after an OK result for request 1002. Cancelled or other
            // results leave it unchanged.
            fileFunctionFragment.loadFileList(1, false)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed so that it walks up folders before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // 返回上一级文件夹，已在最外层时关闭界面
    private fun goBack(){
        // Each level on the fragment's folderStack holds its own list. With [A, B], B is popped,
        // A's list is shown, and parentId becomes A's id, or "0" when that id is null.
        if (fileFunctionFragment.folderStack.size > 1) {
            fileFunctionFragment.folderStack.removeAt(fileFunctionFragment.folderStack.size - 1)

            fileFunctionFragment.houseFileAdapter.setData(fileFunctionFragment.folderStack[fileFunctionFragment.folderStack.size-1].list, true)
            fileFunctionFragment.parentId = fileFunctionFragment.folderStack[fileFunctionFragment.folderStack.size - 1].id?:"0"

        } else if(fileFunctionFragment.folderStack.size == 1){
            // Leaving the last level shows the root fileList and empties the stack. The next back
            // press therefore reaches finish.
            fileFunctionFragment.houseFileAdapter.setData(fileFunctionFragment.fileList,true)
            fileFunctionFragment.folderStack.clear()
            fileFunctionFragment.parentId = "0"
        }else {
            finish()
        }
    }

}
