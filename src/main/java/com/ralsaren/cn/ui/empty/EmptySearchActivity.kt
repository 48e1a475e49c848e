/*
 * Takes a folder name, asks EmptyFilePresenter to create it, and opens
 * EmptySearchResultNewActivity for the folder returned. The activity registers itself as the view,
 * so the presenter's createFolder callbacks land in the overrides here. The other IEmptyView
 * callbacks do nothing on this screen, and loading and error display map onto the base activity's
 * helpers.
 */
package com.ralsaren.cn.ui.empty

import android.widget.EditText
import android.widget.TextView
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.empty.presenter.EmptyFilePresenter
import com.ralsaren.cn.ui.empty.view.IEmptyView

/**
 * 私密文件夹入口：输入文件夹名称查找（没有则创建），成功后打开该文件夹
 */
class EmptySearchActivity : AppBaseActivity<BaseView, EmptyFilePresenter>(), IEmptyView {

    /**
     * Keeps the typed name so the next screen still has a title when the response carries no
     * folder name.
     */
    private var searchName: String? = null

    override fun createPresenter(): EmptyFilePresenter? = EmptyFilePresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun initView() {
        setContentView(R.layout.activity_empty_search)
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // The name is trimmed first, so input of only spaces counts as empty.
            val name = findViewById<EditText>(R.id.edt_search_content).text.toString().trim()
            if (name.isEmpty()) {
                showToastRes(R.string.folder_name_not_empty)
                return@setOnClickListener
            }
            searchName = name
            presenter?.createFolder(name)
        }
    }

    override fun createFolderSuccess(folder: EmptyFolderBean?) {
        // The id passed on is null when the response has no folder.
        startActivity<EmptySearchResultNewActivity>("name" to (folder?.folderName ?: searchName), "id" to folder?.id)
    }

    override fun createFolderFailed(msg: String?, code: Int) {
        showErrorInfo(msg, code)
    }

    override fun findCreatedSuccess() {
    }

    override fun searchFilesSuccess(files: List<HouseFileBean>?) {
    }

    override fun deleteFilesSuccess(item: HouseFileBean?, position: Int) {
    }

    override fun addFilesByStoreSuccess(houseFileBean: HouseFileBean?, targetId: String) {
    }

    override fun checkFileStatusSuccess(files: List<FileProcessBean>?) {
    }

    override fun addFilesByStoreFailed(msg: String?) {
    }

    override fun judgeCapacitySuccess(isEnough: Boolean) {
    }

    override fun showLoadingDialog() = showLoading()

    override fun hideLoadDialog() = hideLoading()

    override fun showErrorInfo(msg: String?, errStats: Int) {
        // The error code is ignored; a null or empty message shows nothing.
        if (!msg.isNullOrEmpty()) showToast(msg)
    }
}
