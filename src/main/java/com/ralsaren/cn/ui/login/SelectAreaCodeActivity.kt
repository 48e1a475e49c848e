/*
 * Shows a scrollable list of area codes with a letter side bar, and returns the chosen code to the
 * screen that started it. createPresenter builds an AreaCodePresenter, initView asks it to load
 * codes and sets up the RecyclerView, and results come back through getAreaCodeSuc and
 * setSideBarText. The side bar and the list follow each other: touching a letter scrolls the list,
 * and scrolling moves the side bar's highlight.
 */
package com.ralsaren.cn.ui.login

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.AreaCodeBean
import com.ralsaren.cn.ui.login.adapter.SelectAreaCodeAdapter
import com.ralsaren.cn.ui.login.presenter.AreaCodePresenter
import com.ralsaren.cn.ui.login.view.ISelectAreaCodeView
import com.ralsaren.cn.widget.sidebar.SideBar
import kotlinx.android.synthetic.main.activity_select_area_code.*

class SelectAreaCodeActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ISelectAreaCodeView {


    // Assigned in initView; both listeners set up in initData read it.
    private lateinit var layoutManager: LinearLayoutManager
    private var adapter: SelectAreaCodeAdapter = SelectAreaCodeAdapter()
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_select_area_code)
        (presenter as AreaCodePresenter).loadAreaCodes()
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.layoutManager = layoutManager
        rv.adapter = adapter
    }

    protected fun initWindow(): AreaCodePresenter {
        return AreaCodePresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        closeIv.setOnClickListener {
            finish()
        }
        sideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onLetterChanged(s: String) {
                // -1 means no row has this letter; takeIf turns it into null so the return below
                // skips scrolling, and a letter with no countries leaves the list where it is.
                val position: Int? = adapter.findPositionByLetter(s).takeIf { it != -1 };
                // Offset 0 puts the group's first row, which carries the letter header, at the
                // top.
                layoutManager.scrollToPositionWithOffset(position ?: return, 0)
            }
        })

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With no children the list is empty and there is no first visible row to read.
                if (layoutManager.childCount > 0) {
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    sideBar.setCurrentChoose(adapter.dataArrayList?.get(firstPosition)?.letter)
                }
            }
        })
        // Hands the picked entry back with RESULT_OK, enAbbr under area_name and phoneCode under
        // area_code, then closes.
        adapter.itemClickListener = {
            val intent = Intent()
            intent.putExtra("area_name", it.enAbbr)
            intent.putExtra("area_code", it.phoneCode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getAreaCodeSuc(areaCodeList: List<AreaCodeBean>) {
        adapter.setData(areaCodeList, true)
    }

    override fun setSideBarText(texts: Array<String>) {
        sideBar.setTexts(texts)
        sideBar.invalidate()
    }


    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }
}
