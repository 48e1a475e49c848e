/*
 * Hosts a HouseFileFragment in search mode so the user can search files under the intent's folder
 * id and pick one. initView reads the intent extras into fields and attaches the fragment.
 * initData needs that fragment to exist already: it wires the fragment's checked callback so the
 * shared choose flag switches the right title between OK and Cancel. With a selection, tapping the
 * right title either returns the chosen HouseFileBean when the type extra is "empty" or opens one
 * of two edit screens chosen by space_type; without one it closes the screen.
 */
package com.ralsaren.cn.ui.search

import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.showSoftInput2
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.goods.EditSaleGoodsActivity
import com.ralsaren.cn.ui.goods.EditSaleGoodsNewActivity
import com.ralsaren.cn.ui.housefile.fragment.HouseFileFragment
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.IEmptyRecyclerView
import kotlinx.android.synthetic.main.activity_search_sale_file_list.*

/**
 * <p>
 * 搜索销售
 * </p>
 */
class SearchSaleFileActivity:AppBaseActivity<BaseView, BasePresenter<*>>(),TextView.OnEditorActionListener{
    // Created in initView; initData and the listeners read its selectedIndex and adapter, so
    // initView must run before them.
    private lateinit var houseFileFragment :HouseFileFragment
    // True while the fragment reports a checked item; decides whether the right title confirms a
    // choice or just closes the screen.
    private var choose = false
    private var spaceId :String?=null
    private var spaceName :String?=null
    private var moduleType :String?=null
    // Folder id passed to searchFiles; falls back to "0" when the extra is absent.
    private var fileId : String = "0"
    // Defaults to 1 when the extra is missing; 1 routes to EditSaleGoodsNewActivity, any other
    // value to EditSaleGoodsActivity.
    private var spaceType:Int?=1
    override fun initView() {
        setContentView(R.layout.activity_search_sale_file_list)
        fileId = intent.getStringExtra("id") ?: "0"
        spaceId =intent?.getStringExtra("space_id")
        spaceName=intent?.getStringExtra("title")
        spaceType=intent?.getIntExtra("space_type",1)
        moduleType=intent?.getStringExtra("type")
        houseFileFragment = HouseFileFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val bundle=Bundle()
        // The fragment receives the search flag and the module type only through these arguments.
        bundle.putBoolean("search",true)
        bundle.putString("operation_type", moduleType)
        houseFileFragment.arguments=bundle
        fragmentTransaction.replace(R.id.frameSearchFile, houseFileFragment)
        fragmentTransaction.commit()
        edt_search_content.isFocusableInTouchMode = true
        edt_search_content.isFocusable = true
        edt_search_content.requestFocus()
        // Shows the keyboard 100 ms later rather than straight after requestFocus.
        edt_search_content.postDelayed(Runnable {
            showSoftInput2(edt_search_content)
        }, 100)
    }

    // Keeps choose and the right title text in step; called from the fragment callback, the clear
    // button and each new search.
    private fun updateRightTitle(isChoose: Boolean) {
        choose = isChoose
        if (choose) {
            customTitleBar.rightTitleView.text = getString(R.string.ok)
        } else {
            customTitleBar.rightTitleView.text = getString(R.string.cancel)
        }
    }
    override fun initData() {
        houseFileFragment.checkedCallback = { updateRightTitle(it) }

        customTitleBar.rightTitleView.setOnClickListener {
            if (choose) {
                // A selectedIndex of -1 means nothing is picked, so a toast is shown and the
                // screen stays open.
                if (houseFileFragment.selectedIndex == -1) {
                    showToastRes(R.string.text_choose_file)
                    return@setOnClickListener
                }
                var fileList = houseFileFragment.houseFileAdapter.getDataList()
                // The index must be in range of the adapter list, and the cast expects that entry
                // to be a HouseFileBean.
                var houseFileBean = fileList[houseFileFragment.selectedIndex] as HouseFileBean
                // The "empty" type hands the bean back to the caller as the result instead of
                // opening an editor.
                if (moduleType=="empty"){
                    setResultWithParams(this,"content" to houseFileBean)
                    finish()
                }else {
                    val bundle = Bundle()
                    bundle.putString("id", houseFileBean.id)
                    bundle.putString("space_id", spaceId)
                    bundle.putInt("space_type", spaceType ?: 1)
                    bundle.putInt("type", houseFileBean.fileType)
                    bundle.putString("title", spaceName)
                    // Example: space_type 2 opens EditSaleGoodsActivity and leaves this screen
                    // open; space_type 1 opens EditSaleGoodsNewActivity, finishes this screen and
                    // posts message 13126.
                    if(spaceType != 1){
                        startActivity<EditSaleGoodsActivity>(bundle)
                    }else{
                        startActivity<EditSaleGoodsNewActivity>(bundle)
                        this@SearchSaleFileActivity.finish()
                        postMessage(13126)
                    }
                }
            } else {
                finish()
            }

        }
        iv_clear.setOnClickListener {
            edt_search_content.setText("")
            // Both lookups use !!, so this expects the fragment's view to exist; the empty icon
            // and text are blanked so no stale hint stays visible.
            houseFileFragment.view!!.findViewById<IEmptyRecyclerView>(R.id.recycleHouseFile).getEmptyIcon()?.visibility = View.GONE
            houseFileFragment.view!!.findViewById<IEmptyRecyclerView>(R.id.recycleHouseFile).getEmptyText()?.text = ""
            // Clears the adapter's list in place and refreshes it, then resets the title to Cancel
            // because no item can stay selected.
            houseFileFragment.houseFileAdapter.getDataList().clear()
            houseFileFragment.houseFileAdapter.notifyDataSetChanged()
            updateRightTitle(false)
        }
        edt_search_content.setOnEditorActionListener(this)
    }

    // Only the search action is consumed; other actions return false so the default editor
    // handling runs.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput(this)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val search_content = edt_search_content.text.toString()
            // Text rejected by AppUtils.isValidText leaves the list untouched; valid text resets
            // choose before the fragment loads results for fileId.
            if (AppUtils.isValidText(search_content)) {
                updateRightTitle(false)
                houseFileFragment.searchFiles(fileId, search_content)
            }
            return true
        }
        return false
    }
    // A null event or any other code is ignored.
    override fun onMessageEvent(event: Message?) {
        when(event?.what){
            13118-> finish()
        }
    }
    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null
    override fun getRegisterFlag(): Byte {
        return 1
    }
}
