/*
 * Runs the warehouse home screen: a title bar, a horizontal filter strip and a child
 * FileFunctionFragment that lists and selects files. initView adds the child and ties its load
 * callback to the strip's visibility. initData then attaches click listeners and the child's
 * callbacks through a nullable reference, so those callbacks only take hold if initView has
 * already created the child. Title-bar taps lead to upload, transfer, search or leaving edit mode,
 * while bus messages and a successful upload reload the child's list. Every view lookup goes
 * through findCachedView, whose cache is emptied in onDestroyView.
 */
package com.ralsaren.cn.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.ui.home.WareHouseActivity
import com.ralsaren.cn.ui.home.adapter.WarehouseFilterAdapter
import com.ralsaren.cn.ui.home.view.WareHomeView
import com.ralsaren.cn.ui.housefile.UploadFileNewActivity
import com.ralsaren.cn.ui.search.SearchActivity
import com.ralsaren.cn.ui.transfer.TransferActivity
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.DoubleClickUtil
import com.ralsaren.cn.utils.FastClickUtil
import com.ralsaren.cn.widget.RecycleViewDivider

class WareHouseHomeFragment : AppBaseFragment<WareHomeView, BasePresenter<*>>(), View.OnClickListener {
    //手动缓存findViewById结果，避免重复查找
    private var viewCache: HashMap<Int, View?>? = null

    private var functionFragment: FileFunctionFragment? = null
    private var filterAdapter: WarehouseFilterAdapter? = null
    /**
     * Index of the checked filter in the adapter's items; it starts at 0 to match the checked
     * "all" entry that setFilterList puts at position 0.
     */
    private var currentFilterPosition = 0

    /**
     * The getter runs on every access, and the cast throws if the lookup returns null, for example
     * when the fragment has no view yet.
     */
    private val recycleFilter: RecyclerView
        get() = findCachedView(R.id.recycleFilter) as RecyclerView

    private val customTitleBar: TitleBarLayout
        get() = findCachedView(R.id.customTitleBar) as TitleBarLayout

    override fun getRegisterFlag(): Byte = 1

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null
    
    override fun initView() {
        // The transaction opens first, but the filter strip is set up before the child is added,
        // and commit is asynchronous, so the child attaches later.
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        
        // 设置筛选列表
        setupFilterList()
        
        functionFragment = FileFunctionFragment()
        transaction.replace(R.id.houseFileLayout, functionFragment!!)
        transaction.commit()
        
        // 设置监听器，控制筛选列表的显示/隐藏
        functionFragment?.setOnLoaded { show, hideFilter, filterLevel ->
            if (show) {
                // level 0 时由 hideFilter 决定是否隐藏筛选器，其他层级始终显示
                when (filterLevel) {
                    // With level 0 and hideFilter true the strip is hidden; with level 2 it is
                    // shown whatever hideFilter says. When show is false the visibility is left as
                    // it is.
                    0 -> applyFilterVisibility(if (hideFilter) View.GONE else View.VISIBLE)
                    else -> applyFilterVisibility(View.VISIBLE)
                }
            }
        }
    }
    
    private fun setupFilterList() {
        filterAdapter = WarehouseFilterAdapter()

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A spacing of 8 dp, converted to pixels for the screen density, is handed to the divider.
        val itemDecoration = RecycleViewDivider(1, 0, DensityUtils.dip2px(context, 8f), 0, 0)
        itemDecoration.horizontal = true
        itemDecoration.isLastDecoration = true

        recycleFilter.layoutManager = layoutManager
        recycleFilter.addItemDecoration(itemDecoration)
        recycleFilter.adapter = filterAdapter
        // Starts hidden; the child's load callback or setEditMode makes it visible later.
        recycleFilter.visibility = View.GONE
    }
    
    fun setFilterList(filters: MutableList<FilterModel>?) {
        // Changes the caller's list in place: [A, B] becomes [All, A, B], with All checked and id
        // 0, so A moves to position 1. A null list gets no entry and null is passed to setData.
        filters?.add(0, FilterModel(context?.resources?.getText(R.string.text_all).toString(), 0, true))
        filterAdapter?.setData(filters, true)
    }
    
    /**
     * The upload branch sends the child's current parentId under "id" and uses request code 1002,
     * which onActivityResult handles; a null or unknown action does nothing.
     */
    fun handleFileAction(action: String?) {
        when (action) {
            "upload_files" -> {
                val bundle = Bundle().apply { 
                    putString("id", functionFragment?.parentId)
                }
                val newIntent = Intent(context, UploadFileNewActivity::class.java).apply { 
                    putExtras(bundle)
                }
                startActivityForResult(newIntent, 1002)
            }
            
            "download_files" -> {
                functionFragment?.downloadSelected()
            }
        }
    }
    
    /**
     * Codes 2000, 20000 and 100000 first end the child's current operation and then reload, while
     * 10135 and 10138 only reload; every other code is ignored.
     */
    override fun onMessageEvent(event: Message) {
        when (event.what) {
            2000,
            20000,
            100000 -> {
                functionFragment?.finishOperation()
                functionFragment?.loadFiles(false)
            }
            
            10135,
            10138 -> functionFragment?.loadFiles(false)
        }
    }
    
    private fun applyFilterVisibility(visibility: Int) {
        recycleFilter.visibility = visibility
    }
    
    override fun initData() {
        // 设置点击事件
        customTitleBar.rightIconView.setOnClickListener(this)
        customTitleBar.leftIconView.setOnClickListener(this)
        
        customTitleBar.rightIconExtView.setOnClickListener(this)
        customTitleBar.rightIconView.setOnClickListener(this)
        customTitleBar.leftExtTitleView.setOnClickListener(this)
        customTitleBar.rightTitleView.setOnClickListener(this)

        customTitleBar.leftIconView.setOnClickListener(this)

        (findCachedView(R.id.edt_search_content) as CustomTextView).setOnClickListener(this)

        // Taps on the filter that is already checked are ignored. From checked 0, a tap on 2
        // unchecks item 0, checks item 2, passes item 2's id to the child and stores 2.
        filterAdapter?.listener = setListener@{ pos ->
            if (currentFilterPosition != pos && FastClickUtil.isFastClick()){
                val items= filterAdapter?.getItems() ?:return@setListener
                items[currentFilterPosition].setCheck(false)
                items[pos].setCheck(true)
                functionFragment?.setRefreshType(items[pos].id)
                filterAdapter?.notifyDataSetChanged()
                currentFilterPosition = pos
            }
        }
        
        // When the child finishes, the title bar returns to normal mode; any change in selection
        // switches it to edit mode.
        functionFragment?.setOnCompleteCallback {
            setEditMode(false)
        }
        functionFragment?.setOnSelectionChanged {
            setEditMode(true)
        }
    }
    
    /**
     * Clicks are throttled twice: DoubleClickUtil drops the tap first, and then each branch goes
     * on only when FastClickUtil.isFastClick returns true.
     */
    override fun onClick(v: View?) {
        if (DoubleClickUtil.isDoubleClick()) {
            return
        }
        when (v?.id) {
            // Upload starts by asking the host activity for storage permission; if the context is
            // not a WareHouseActivity, nothing happens.
            R.id.custom_title_bar_right_ext_icon -> {
                if (!FastClickUtil.isFastClick()) return
                (context as? WareHouseActivity)?.requestStoragePermission("upload_files")
            }
            R.id.custom_title_bar_right_icon -> {
                if (!FastClickUtil.isFastClick()) return
                UIHelper.startActivity(context, TransferActivity::class.java)
            }
            
            R.id.custom_title_bar_right_title -> {
                if (!FastClickUtil.isFastClick()) return
                exitEditMode()
            }
            
            R.id.edt_search_content -> {
                if (!FastClickUtil.isFastClick()) return
                UIHelper.startActivity(context, SearchActivity::class.java)
            }
        }
    }
    
    /**
     * Both branches show the filter strip. Edit mode hides the two right icons and shows a blue
     * cancel title; normal mode brings the icons back and hides the title. activity!! throws if
     * the fragment is detached.
     */
    fun setEditMode(isEdit: Boolean) {
        if (isEdit) {
            filterAdapter?.isEditMode = true
            filterAdapter?.notifyDataSetChanged()
            recycleFilter.visibility = View.VISIBLE
            customTitleBar.rightIconExtView.visibility = View.GONE
            customTitleBar.rightIconView.visibility = View.GONE
            customTitleBar.rightTitleView.text = resources.getString(R.string.cancel)
            customTitleBar.rightTitleView.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.text_color_blue
                )
            )
            customTitleBar.rightTitleView.visibility = View.VISIBLE
            customTitleBar.resetCenterContentWidth()
        } else {
            recycleFilter.visibility = View.VISIBLE
            filterAdapter?.isEditMode = false
            filterAdapter?.notifyDataSetChanged()
            customTitleBar.rightIconExtView.visibility = View.VISIBLE
            customTitleBar.rightIconView.visibility = View.VISIBLE
            customTitleBar.rightTitleView.visibility = View.GONE
            customTitleBar.resetCenterContentBesideExtChild()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only a successful upload reloads, starting again from page 1.
                1002 -> functionFragment?.loadPage(1, false)

            }
        }
    }
    
    /**
     * Resets both this title bar and the child's selection state, so the two cannot drift apart.
     */
    fun exitEditMode() {
        setEditMode(false)
        functionFragment?.setEditMode(false)
    }
    
    /**
     * 处理返回键事件，如果当前是多选模式则退出多选模式
     */
    fun handleBackPress() {
        // 如果FileFunctionFragment处于可见状态且处于多选模式，则退出多选模式
        if (functionFragment?.userVisibleHint == true) {
            if (functionFragment?.isEditMode() == true) {
                exitEditMode()
                return
            }
        }
        
        // 如果没有处于多选模式，则执行默认行为
        if (context != null) {
            (context as Activity).finish()
        }
    }

    /**
     * When the fragment has no view, it returns null without caching anything. A null lookup is
     * stored but looked up again on the next call, because a null entry counts as a miss.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf<Int, View?>()
        }
        var v = viewCache!![resId]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(resId)
            viewCache!!.put(resId, v)
        }
        return v
    }

    fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache here means the next view hierarchy is not served views from the destroyed
     * one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
