/*
 * Hosts a FileFunctionFragment in houseFileLayout, places a horizontal filter strip above it, and
 * switches the custom title bar between a normal layout and an edit layout. The fragment reports
 * back through callbacks set in initView and initData. Its load results decide whether the strip
 * shows, a selection change enters edit mode, and completion leaves it. A filter tap moves the
 * checked flag and passes the chosen item's id to the fragment. initView must run before initData,
 * because initData uses the adapter and the fragment that initView creates.
 */
package com.ralsaren.cn.ui.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.ui.home.adapter.WarehouseFilterAdapter
import com.ralsaren.cn.ui.home.fragment.FileFunctionFragment
import com.ralsaren.cn.ui.housefile.UploadFileNewActivity
import com.ralsaren.cn.ui.search.SearchActivity
import com.ralsaren.cn.ui.transfer.TransferActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_store_house.*

class StoreHouseActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener {
    private lateinit var fileFunctionFragment: FileFunctionFragment
    // Holds "upload_files" or "download_files" between startPendingAction and initWindow; any
    // other value, null included, makes initWindow do nothing.
    private var pendingAction: String? = null
    // Index of the checked filter in the adapter's list; it starts at 0, which after
    // loadFilterList is the prepended "all" entry.
    private var currentFilterPosition = 0
    private lateinit var warehouseFilterAdapter: WarehouseFilterAdapter

    override fun initView() {
        setContentView(R.layout.activity_store_house)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Runs after setContentView because it reaches recycleFilter from the inflated layout.
        setupFilterRecycler()
        fileFunctionFragment = FileFunctionFragment()
        transaction.replace(R.id.houseFileLayout, fileFunctionFragment)
        transaction.commit()
        // Changes the strip only when visible is true. With bucketType 0 the strip is hidden if
        // the fragment has data and shown if not; any other bucketType shows it. For example,
        // visible true, bucketType 0 and hasData true gives GONE.
        fileFunctionFragment.setOnLoaded { visible, hasData, bucketType ->
            if (visible) {
                if(bucketType == 0){
                    if(hasData){
                        setRecyclerVisibility(View.GONE)
                    } else {
                        setRecyclerVisibility(View.VISIBLE)
                    }
                } else {
                    setRecyclerVisibility(View.VISIBLE)
                }
            }
        }
    }

    fun loadFilterList(dataList: MutableList<FilterModel>?) {
        if (null != dataList) {
            // The "all" entry has id 0 and is checked, so index 0 matches the starting
            // currentFilterPosition. A null list is still passed to setData.
            dataList.add(0, FilterModel(getString(R.string.text_all),0,true))
        }
        warehouseFilterAdapter!!.setData(dataList, true)
    }

    private fun setRecyclerVisibility(visibility: Int){
        recycleFilter.visibility = visibility
    }

    private fun setupFilterRecycler() {
        warehouseFilterAdapter = WarehouseFilterAdapter()
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // Spaces items by 8dp converted to pixels, and the next two calls add that spacing before
        // the first item and after the last.
        val itemDecoration = RecycleViewDivider(
            1,
            0,
            DensityUtils.dpToPx(applicationContext, 8f),
            0,
            0
        )
        itemDecoration.setDrawLastItem(true)
        itemDecoration.setDrawFirstItem(true)
        recycleFilter.layoutManager = mLayoutManager
        recycleFilter.addItemDecoration(itemDecoration)
        recycleFilter.adapter = warehouseFilterAdapter
        // Starts hidden; only the fragment's load callback or switchTitleBarMode makes it visible.
        recycleFilter.visibility = View.GONE
    }

    override fun initWindow() {
        if ("upload_files" == pendingAction) {
            val bundle = Bundle()
            // The upload screen gets the fragment's parentId under the key "id". Request code 1002
            // is the one onActivityResult checks.
            bundle.putString("id", fileFunctionFragment!!.parentId)
            UIHelper.startActivityForResult(this, UploadFileNewActivity::class.java,bundle, 1002)
        } else if ("download_files" == pendingAction) {
            fileFunctionFragment!!.downloadSelected()
        }
    }

    fun startPendingAction(action: String?) {
        pendingAction = action
        // The action is stored before the permission request so that initWindow can read it.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onMessageEvent(event: Message) {
        // Both message codes leave edit mode and reload the fragment from page 1 with the flag set
        // to true.
        if (event.what == 2000 || event.what == 20000) {
            hideFilterBar()
            fileFunctionFragment.loadPage(1,true)
        }
    }

    override fun onClick(v: View?) {
        // Drops taps that ClickThrottle reports as too frequent, before any view id is checked.
        if (ClickThrottle.isFrequentClick()) {
            return
        }
        when (v?.id) {
            R.id.edt_search_content -> {
                // Search, transfer, upload and cancel are all ignored until AppUtils.isEnabled
                // is true.
                if (!AppUtils.isEnabled) {
                    return
                }
                UIHelper.startActivity(this, SearchActivity::class.java)
            }
            R.id.custom_title_bar_right_icon -> {
                if (!AppUtils.isEnabled) {
                    return
                }
                UIHelper.startActivity(this, TransferActivity::class.java)
            }
            R.id.custom_title_bar_left_icon -> {

            }
            R.id.custom_title_bar_right_ext_icon -> {
                if (!AppUtils.isEnabled) {
                    return
                }
                // Upload is not opened directly; it goes through startPendingAction so that the
                // storage permission is requested first.
                startPendingAction("upload_files")
            }
            R.id.custom_title_bar_right_title -> {
                if (!AppUtils.isEnabled) {
                    return
                }
                // In edit mode this view shows the cancel text, so a tap leaves edit mode.
                hideFilterBar()
            }
        }
    }

    fun hideFilterBar() {
        // Resets both the title bar and the fragment, so the two stay in the same mode.
        switchTitleBarMode(false)
        fileFunctionFragment!!.setEditMode(false)
    }

    override fun initData() {
        edt_search_content.setOnClickListener(this)
        customTitleBar.rightIconView.setOnClickListener(this)
        customTitleBar.leftIconView.setOnClickListener(this)
        customTitleBar.rightIconExtView.setOnClickListener(this)
        customTitleBar.rightIconView.setOnClickListener(this)
        customTitleBar.leftExtTitleView.setOnClickListener(this)
        customTitleBar.rightTitleView.setOnClickListener(this)
        // Ignores taps on the already checked position and all taps while AppUtils.isEnabled is
        // false. For example, with current 0 and a tap on 2, item 0 is unchecked, item 2 is
        // checked, the fragment gets item 2's id, and currentFilterPosition becomes 2.
        warehouseFilterAdapter.listener = { position ->
            if (currentFilterPosition != position && AppUtils.isEnabled) {
                warehouseFilterAdapter!!.dataArrayList[currentFilterPosition].setCheck(false)
                warehouseFilterAdapter!!.dataArrayList[position].setCheck(true)
                fileFunctionFragment.setRefreshType(warehouseFilterAdapter!!.dataArrayList[position].id)
                // A full refresh redraws both the unchecked item and the checked item.
                warehouseFilterAdapter!!.notifyDataSetChanged()
                currentFilterPosition = position
            }
        }
        fileFunctionFragment!!.setOnCompleteCallback {
            switchTitleBarMode(false)
        }
        fileFunctionFragment!!.setOnSelectionChanged {
            switchTitleBarMode(true)
        }
    }

    // True hides the center container, the left title and the right icons, and shows the store
    // house title and a blue cancel label. False restores the normal views. Both branches make the
    // filter strip visible and push the mode to the adapter.
    private fun switchTitleBarMode(isEditMode: Boolean) {
        if (isEditMode) {
            recycleFilter.visibility = View.VISIBLE
            warehouseFilterAdapter!!.isEditMode = true
            warehouseFilterAdapter!!.notifyDataSetChanged()
            customTitleBar.centerContentContainer.visibility = View.GONE
            customTitleBar.leftTitleView.visibility = View.GONE
            customTitleBar.rightIconExtView.visibility = View.GONE
            customTitleBar.leftExtTitleView.text = resources.getString(R.string.text_store_house)
            customTitleBar.leftExtTitleView.visibility = View.VISIBLE
            customTitleBar.rightIconView.visibility = View.GONE
            customTitleBar.rightIconExtChildView.visibility = View.GONE
            customTitleBar.rightTitleView.text = resources.getString(R.string.cancel)
            customTitleBar.rightTitleView.setTextColor(ContextCompat.getColor(this,R.color.text_color_blue))
            customTitleBar.rightTitleView.visibility = View.VISIBLE
        } else {
            recycleFilter.visibility = View.VISIBLE
            warehouseFilterAdapter!!.isEditMode = false
            warehouseFilterAdapter!!.notifyDataSetChanged()
            customTitleBar.centerContentContainer.visibility = View.VISIBLE
            customTitleBar.rightIconExtView.visibility = View.VISIBLE
            customTitleBar.rightIconView.visibility = View.VISIBLE
            customTitleBar.rightTitleView.visibility = View.GONE
            customTitleBar.leftExtTitleView.visibility = View.GONE
            customTitleBar.leftTitleView.visibility = View.VISIBLE
            customTitleBar.rightIconExtChildView.visibility = View.VISIBLE
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed only while the fragment is visible and in edit mode. It then
        // leaves edit mode instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            fileFunctionFragment!!.userVisibleHint &&
            fileFunctionFragment!!.isEditMode()
        ) {
            hideFilterBar()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the upload screen reloads page 1, here with the flag set
        // to false, unlike onMessageEvent.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            fileFunctionFragment!!.loadPage(1,false)
        }
    }
    // Returns the constant 1, and the two methods after it supply no presenter and no view
    // interface.
    override fun getRegisterFlag(): Byte = 1
    override fun createPresenter(): BasePresenter<*>? = null
    override fun createViewInterface(): IBaseView? = null

}
