/*
 * Hosts the intro page for adding a shared folder, creating ShareAddFolderIntroPresenter and
 * acting as its own view interface. Loading requests map to the base fragment's showLoading and
 * hideLoading. Errors show msg as a toast, ignore errStats, and skip null messages.
 */
package com.ralsaren.cn.ui.space.fragment

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.ui.space.presenter.ShareAddFolderIntroPresenter
import com.ralsaren.cn.ui.space.view.ShareAddFolderIntroView

/**
 * 共享添加文件夹：说明页，只显示说明文字
 */
class ShareAddFolderIntroFragment : AppBaseFragment<ShareAddFolderIntroView, BasePresenter<*>>(), IBaseView {

    override fun createPresenter(): BasePresenter<*> = ShareAddFolderIntroPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errStats: Int) {
        msg?.let { showToast(it) }
    }
}
