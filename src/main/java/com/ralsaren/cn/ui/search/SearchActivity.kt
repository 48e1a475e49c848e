/*
 * Hosts a FileFunctionFragment in search mode and passes keyboard search submissions to it.
 * initView takes the parent folder id from the "id" extra, attaches the fragment with that id and
 * an "operation_type" of "search", then focuses the input and opens the keyboard. initData wires
 * the close, clear and search actions. The fragment field is lateinit and assigned only in
 * initView, so initData and initWindow must run after it or the field access throws.
 */
package com.ralsaren.cn.ui.search

import android.Manifest
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.showSoftInput2
import com.ralsaren.cn.ui.home.fragment.FileFunctionFragment
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>() {
    private lateinit var fileFunctionFragment: FileFunctionFragment
    private var parentId: String? = "0"
    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_search)
        // getStringExtra yields null when the extra is absent, and the elvis turns that into "0",
        // so parentId holds a value here despite its nullable type.
        parentId = intent.getStringExtra("id") ?: "0"
        val beginTransaction = supportFragmentManager.beginTransaction()
        fileFunctionFragment = FileFunctionFragment()
        val bundle = Bundle()
        if (AppUtils.isNotEmpty(parentId)) {
            bundle.putString("id", parentId)
        }
        bundle.putString("operation_type", "search")
        fileFunctionFragment.arguments = bundle
        beginTransaction.replace(R.id.file_function_layout, fileFunctionFragment)
        beginTransaction.commit()
        edt_search_content.requestFocus()
        // The keyboard is opened 100 ms later on the view's queue, after focus was requested just
        // above, not in the same step.
        edt_search_content.postDelayed({
            edt_search_content.showSoftInput2()
        }, 100)
    }

    override fun initData() {
        custom_title_bar.rightTitleView.setOnClickListener {
            finish()
        }
        iv_clear.setOnClickListener {
            edt_search_content.setText("")
        }

        // Only IME_ACTION_SEARCH is consumed by returning true; other actions return false so the
        // default editor handling still runs. Text that AppUtils.isNotEmpty rejects hides the
        // keyboard without starting a search.
        edt_search_content.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    hideSoftInput()
                    val searchText = edt_search_content.text.toString()
                    if (AppUtils.isNotEmpty(searchText))
                        // parentId was already defaulted in initView, so the "0" fallback here
                        // only matters if it was later set to null.
                        fileFunctionFragment.searchFiles(parentId ?: "0", searchText, "search")
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    fun requestStoragePermission(type: String) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initWindow() {
        fileFunctionFragment.downloadSelected()
    }
}
