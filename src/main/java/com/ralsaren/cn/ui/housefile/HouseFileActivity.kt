package com.ralsaren.cn.ui.housefile

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.common.ConstantsType
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.ui.copyright.CopyrightDetailsActivity
import com.ralsaren.cn.ui.housefile.fragment.HouseFileFragment
import kotlinx.android.synthetic.main.activity_house_file.*

/**
 * 从仓库中选择要存证的文件：选中一个文件后进入存证信息确认页
 */
class HouseFileActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private lateinit var houseFileFragment: HouseFileFragment

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initView() {
        setContentView(R.layout.activity_house_file)
        houseFileFragment = HouseFileFragment()
        // 仓库文件列表从根目录开始
        houseFileFragment.arguments = intent?.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameHouseFile, houseFileFragment)
            .commit()
    }

    override fun initData() {
        customTitleBar.getLeftIconView().setOnClickListener {
            navigateBack()
        }
        customTitleBar.getRightTitleView().setOnClickListener {
            // 未选中文件时只提示
            if (houseFileFragment.selectedIndex == -1) {
                showToastRes(R.string.text_choose_file)
                return@setOnClickListener
            }
            // selectedIndex indexes the adapter's current list. The bean is wrapped in a one-item
            // list because the details page takes an ArrayList extra.
            val houseFileBean = houseFileFragment.houseFileAdapter.getDataList()[houseFileFragment.selectedIndex]
            val intent = Intent(this, CopyrightDetailsActivity::class.java)
            intent.putExtra("operation_type", ConstantsType.COPYRIGHT_EDIT)
            intent.putParcelableArrayListExtra(UIHelper.PARAMS_HOUSE_FILE_BEAN, arrayListOf(houseFileBean))
            startActivityForResult(intent, 1011)
        }
    }

    // 先逐级返回上一层文件夹，在根目录时关闭页面
    private fun navigateBack() {
        // folderPath is a stack of opened folders, each with its list and id. With [A, B] open, B
        // is popped, A's list is shown and parentId becomes A's id, or "0" if A has none. With
        // only [A], the fragment's displayedFiles come back and parentId resets to "0". With an
        // empty stack the activity finishes.
        val folderPath = houseFileFragment.folderPath
        if (folderPath.size > 1) {
            folderPath.removeAt(folderPath.size - 1)
            houseFileFragment.houseFileAdapter.setData(folderPath[folderPath.size - 1].list, true)
            houseFileFragment.parentId = folderPath[folderPath.size - 1].id ?: "0"
        } else if (folderPath.size == 1) {
            houseFileFragment.houseFileAdapter.setData(houseFileFragment.displayedFiles, true)
            folderPath.clear()
            houseFileFragment.parentId = "0"
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack()
            // Returning true consumes the key, so the system does not finish the activity and a
            // folder level is popped instead.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 存证提交成功后把结果交回存证列表
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            // Any other result leaves this screen open, so another file can be chosen.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
