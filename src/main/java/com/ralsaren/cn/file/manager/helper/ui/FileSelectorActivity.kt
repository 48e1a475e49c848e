/*
 * Runs a file picker that shows a store-house page and a local-files page, either as two tabs or,
 * when the launching intent asks for a single page, as that page alone. The public add/remove
 * methods keep two selection lists: local paths with a running size total, and store-house entries
 * that are unique by urlAddress. Each local change redraws the right title button. Tapping that
 * button either sends the first local path to a clipping screen, whose result comes back through
 * onActivityResult, or checks the traffic setting and Wi‑Fi state before setResult and finish.
 */
package com.ralsaren.cn.file.manager.helper.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.file.manager.helper.ImagePicker
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.ui.fragment.SelectFromLocalFragment
import com.ralsaren.cn.file.manager.helper.ui.fragment.SelectFromStoreHouseFragment
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_file_selector.*

@Suppress("DEPRECATION")
class FileSelectorActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>() {

    private lateinit var fragmentList: MutableList<Fragment>
    private var fromLocalFragment: SelectFromLocalFragment? = null
    private var storeHouseFragment: SelectFromStoreHouseFragment? = null
    // True while the folder overlay fades in or out. The overlay click handler and onBackPressed
    // skip closing while it is set, so a second hide cannot start in the middle of an animation.
    private var isMoreFolderAnimating: Boolean = false
    // Running sum of file.size for local files that were added and not yet removed. Only
    // clearLocalSelection sets it back to 0.
    private var selectedSize: Long = 0
    private var onlyPage: Boolean = false
    // Read only when onlyPage is true. 10 builds just the store-house page and 11 just the local
    // page. Any other value leaves the pager with no fragments and a null title array.
    private var onlyPageType: Int = 11
    private var onlyPageTitle: String? = null
    private var isSingle: Boolean = false
    private var isClip: Boolean = false
    private var isWifiDetection: Boolean = true // 是否需要检查wifi默认检查
    // Local paths in the order they were picked, kept unique by addLocalFile. Index 0 is the path
    // handed to the clipping screen.
    private var selectedList = arrayListOf<String>()
    // Store-house picks, unique by urlAddress. finishWithSelection returns them only on the
    // store-house-only page.
    private var selectedHouseList: ArrayList<HouseFileBean> = arrayListOf()
    // Stays -1 until setSelectedTab is called. Nothing in this class reads it except the getter.
    private var mSelectedTab = -1

    fun setSelectedTab(selectedTab: Int) {
        mSelectedTab = selectedTab
    }

    fun getSelectedTab(): Int {
        return mSelectedTab
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_file_selector)
        onlyPage = intent.getBooleanExtra("is_only_page", false)
        onlyPageType = intent.getIntExtra("only_page_type", 11)
        onlyPageTitle = intent.getStringExtra("only_page_title_name")
        isSingle = intent.getBooleanExtra("is_single", false)
        isClip = intent.getBooleanExtra("is_clip", false)
        isWifiDetection = intent.getBooleanExtra("is_wifi_detection", true)
        // Fragments are added in the same order as the title array, so tab i labels fragment i:
        // store house first, then local.
        this.fragmentList = mutableListOf()
        var title: Array<String>? = null
        if (onlyPage) {
            tabLayout.visibility = View.GONE
            titleView.leftTitleView.visibility = View.VISIBLE
            titleView.leftTitleView.text = onlyPageTitle
            when (onlyPageType) {
                10 -> {
                    val titleFolder = getString(R.string.text_store_house)
                    title = arrayOf(titleFolder)
                    // 只显示仓库页面
                    initStoreHouseFragment()
                }
                11 -> {
                    val titleFolder = getString(R.string.local)
                    title = arrayOf(titleFolder)
                    // 只显示本地文件页面
                    initLocalFragment()
                }
            }
        } else {
            val titleFolder = getString(R.string.text_store_house)
            val titleFile = getString(R.string.local)
            title = arrayOf(titleFolder, titleFile)
            tabLayout.visibility = View.VISIBLE
            titleView.leftTitleView.visibility = View.GONE
            titleView.leftTitleView.text = ""
            initStoreHouseFragment()
            initLocalFragment()

        }
        val mFragmentsAdapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = mFragmentsAdapter
        tabLayout.setViewPager(viewPager, title)
        // With at most two pages, a limit of 1 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(1)
        setupListeners()


        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (!onlyPage && !isSingle) {
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    private fun initStoreHouseFragment() {
        storeHouseFragment = SelectFromStoreHouseFragment()
        // Both fragments receive the launching intent's extras as their arguments, so they can
        // read the same options, such as is_single.
        storeHouseFragment?.arguments = intent.extras
        fragmentList.add(storeHouseFragment!!)
    }

    private fun initLocalFragment() {
        fromLocalFragment = SelectFromLocalFragment()
        fromLocalFragment!!.arguments = intent.extras
        fragmentList.add(fromLocalFragment!!)
    }

    private fun setupListeners() {
        // A tap on the dimmed overlay closes the folder menu in the local fragment and fades out
        // the overlay, unless an animation is already running.
        lyMoreFolderBg.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            if (!isMoreFolderAnimating) {
                fromLocalFragment?.dismissMoreFolder()
                hideMoreFolderMenu()
            }
        }
        titleView.leftIconView.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            
            // On the store-house-only page the left icon moves up a directory instead of closing
            // the screen.
            if (onlyPage && onlyPageType == 10) {
                // 仓库文件页面，处理返回上一级目录
                goBackInStoreHouse()
            } else {
                finish()
            }
        }
        titleView.rightTitleView.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            // In clip mode the first selected path, or an empty string when nothing is selected,
            // goes to the clipper under request code 15132, which onActivityResult matches.
            if (isClip) {
                val path = if (selectedList.isNotEmpty()) selectedList[0] else ""
                ImagePicker.ImagePickerBuilder()
                    .startClipFromActivity(this@FileSelectorActivity, 15132, path)
            } else {
                // Per-user flag keyed by user id plus "_wifi_load", default true. When it is false
                // the selection is returned with no network check. When it is true, Wi‑Fi is off
                // and detection is on, type 10 gets the Wi‑Fi dialog and every other layout gets
                // confirmNonWifiUpload.
                val isAllowNetwork = CommonConfigBiz.getInstance().getBooleanCommonConfig(AppUtils.userId + "_wifi_load", true)
                // 是否已经开启使用流量
                if (!isAllowNetwork) {
                    finishWithSelection()
                } else {
                    // 判断网络，如果不是wifi直接弹框提示
                    if (!NetworkUtils.isWifiConnected(applicationContext) && isWifiDetection) {
                        if (onlyPage && onlyPageType == 10) {
                            showWifiNotConnectedDialog()
                        } else {
                            confirmNonWifiUpload()
                        }
                    } else {
                        finishWithSelection()
                    }
                }
            }
        }
    }

    private fun finishWithSelection() {
        // Only the store-house-only page returns store-house items; the tabbed layout and the
        // local-only page return the local path list.
        if (onlyPage && onlyPageType == 10) {
            finishWithHouseResult(false, selectedHouseList)
        } else {
            finishWithLocalResult(false, selectedList)
        }
    }
    
    private fun goBackInStoreHouse() {
        storeHouseFragment?.handleBackPress()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent or a result that is not OK is ignored. For request 15132, the clipper's
        // "select_result" list becomes this activity's result unchanged.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15132) {
                val images = data.getStringArrayListExtra("select_result")
                finishWithLocalResult(false, images)
            }
        }
    }


    // Local results put String paths under "select_result". is_wifi_connected_upload is true only
    // from the third lambda in confirmNonWifiUpload, and is_setting_use_traffic defaults to false.
    private fun finishWithLocalResult(
        isUseFlow: Boolean,
        selectedList: ArrayList<String>,
        isUbSettingUseTraffic: Boolean? = false
    ) {
        val intent = Intent()
        intent.putStringArrayListExtra("select_result", selectedList)
        intent.putExtra("is_wifi_connected_upload", isUseFlow)
        intent.putExtra("is_setting_use_traffic", isUbSettingUseTraffic)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Uses the same "select_result" key but stores HouseFileBean parcelables. Every shown caller
    // passes false for isUseFlow.
    private fun finishWithHouseResult(isUseFlow: Boolean, selectedList: ArrayList<HouseFileBean>) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("select_result", selectedList)
        intent.putExtra("is_wifi_connected_upload", isUseFlow)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun requestStoragePermission() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    override fun initData() {
    }

    override fun initWindow() {
        super.initWindow()
        // The safe call makes this a no-op if the local fragment was never created, as on the
        // store-house-only page.
        fromLocalFragment?.refreshAdjacentPages()
    }

    fun showMoreFolderMenu() {

        isMoreFolderAnimating = true
        lyMoreFolderBg.visibility = View.VISIBLE

        val showAnimation: Animation = AlphaAnimation(0f, 1f)
        showAnimation.duration = 300

        lyMoreFolderBg.startAnimation(showAnimation)

        showAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                isMoreFolderAnimating = false
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })

    }

    fun hideMoreFolderMenu() {
        // The flag stays true until onAnimationEnd, which blocks the overlay click and back
        // handlers from starting another hide in the meantime.
        isMoreFolderAnimating = true
        val hideAnimation: Animation = AlphaAnimation(1f, 0f)
        hideAnimation.duration = 300
        lyMoreFolderBg.startAnimation(hideAnimation)
        lyMoreFolderBg.visibility = View.GONE

        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                isMoreFolderAnimating = false
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
    }

    override fun onBackPressed() {
        // Back presses are handled in this order: close an open folder overlay (ignored
        // mid-animation), then step up in the store-house-only page, then the default finish.
        if (lyMoreFolderBg.visibility == View.VISIBLE) {
            if (!isMoreFolderAnimating) {
                fromLocalFragment?.dismissMoreFolder()
                hideMoreFolderMenu()
            }
        } else {
            if (onlyPage && onlyPageType == 10) {
                // 仓库文件页面，处理返回上一级目录
                goBackInStoreHouse()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * 添加云仓库文件
     */
    fun addHouseFile(file: HouseFileBean) {
        // Linear scan by urlAddress, so a second bean with the same address is ignored. Unlike the
        // local methods, it does not refresh the title.
        var hasFile = false
        for (fileItem in selectedHouseList) {
            if (file.urlAddress == fileItem.urlAddress) {
                hasFile = true
            }
        }

        if (!hasFile) {
            selectedHouseList.add(file)
        }
    }

    /**
     * 移除云仓库文件
     */
    fun removeHouseFile(file: HouseFileBean) {
        val addressID = file.urlAddress
        // Removing through the iterator deletes every entry with that address during the traversal
        // without a ConcurrentModificationException.
        val mIterator = selectedHouseList.iterator()
        while (mIterator.hasNext()) {
            val fileItem = mIterator.next()
            if (fileItem.urlAddress == addressID) {
                mIterator.remove()
            }
        }
    }
    
    /**
     * 添加本地文件
     */
    fun addLocalFile(file: FileModel) {
        val path = file.path
        // Null or empty paths and repeated paths are skipped, so the size is counted once per
        // path. For example, adding a file of size 100 twice leaves a count of 1 and a total of
        // 100.
        if (!path.isNullOrEmpty() && !isPathSelected(path)) {
            selectedList.add(path)
            selectedSize += file.size
            refreshSelectionTitle()
        }
    }
    
    /**
     * 移除本地文件
     */
    fun removeLocalFile(file: FileModel) {
        val path = file.path
        // Mirrors addLocalFile: only a selected path subtracts its size. Adding a file of size 100
        // and then removing it returns the total to its earlier value.
        if (!path.isNullOrEmpty() && isPathSelected(path)) {
            selectedList.remove(path)
            selectedSize -= file.size
            refreshSelectionTitle()
        }
    }
    
    /**
     * 清空本地选择
     */
    fun clearLocalSelection() {
        // Clears only local picks. The store-house list is kept, so the title can still show a
        // count.
        selectedList.clear()
        selectedSize = 0
        refreshSelectionTitle()
    }
    
    /**
     * 本地文件选择数量
     */
    fun getLocalSelectedCount(): Int {
        return selectedList.size
    }
    
    /**
     * 总选择数量（本地+仓库）
     */
    fun getTotalSelectedCount(): Int {
        return selectedList.size + selectedHouseList.size
    }
    
    /**
     * 本地文件选择总大小
     */
    fun getSelectedSize(): Long {
        return selectedSize
    }
    
    /**
     * 检查路径是否已选中
     */
    fun isPathSelected(path: String): Boolean {
        return selectedList.contains(path)
    }
    
    /**
     * 刷新标题栏选择状态
     */
    fun refreshSelectionTitle() {
        // For example, 2 local picks and 1 store-house pick show the format string with 3. Single
        // mode shows only the OK text, and 0 picks hide the button.
        if (getTotalSelectedCount() == 0) {
            titleView.rightTitleView.visibility = View.GONE
            titleView.rightTitleView.text = ""
        } else {
            titleView.rightTitleView.visibility = View.VISIBLE
            if (isSingle) {
                titleView.rightTitleView.text = getString(R.string.ok)
            } else {
                val nums = getTotalSelectedCount()
                titleView.rightTitleView.text = getString(R.string.space_member_format1, nums)
            }
        }
    }


    fun showSpaceNotFullDialog(){
        CommonDialog().show(this@FileSelectorActivity,"",
                getString(R.string.imcore_space_not_full),
                getString(R.string.cancel),
                getString(R.string.upgrade_space),
                object :CommonDialog.OnButtonClickListener{
                    override fun onPositiveClick() {

                    }

                    override fun onNegativeClick() {
                        //点击取消空方法

                    }

                })
    }

    // Which user choice triggers which lambda is decided inside AppUtils. The first lambda returns
    // with isUseFlow false, and the third returns with isUseFlow true.
    private fun confirmNonWifiUpload() {
        // 非WiFi环境下提示是否使用流量上传
        AppUtils.startLoadWithNetworkCheck(this, {
            // 允许非WiFi上传的次数达到3次后记为已设置使用流量
            var autoUse = false
            // Per-user counter, default 0. A value of 3 or more sets autoUse, which becomes
            // is_setting_use_traffic; for example, 2 gives false and 3 gives true.
            val timeResource = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.userId + "_allow_non_wifi_upload_and_download_times", 0)
            if (timeResource >= 3) {
                autoUse = true
            }
            finishWithLocalResult(false, selectedList, autoUse)
        }, null,
            {
                finishWithLocalResult(true, selectedList)
            }, true)
    }

    private fun showWifiNotConnectedDialog() {
        CommonDialog().show(
            this@FileSelectorActivity, "",
            getString(R.string.wifi_not_connected_add_folder),
            getString(R.string.share_after_connecting_wifi),
            getString(R.string.use_flow),
            object : CommonDialog.OnButtonClickListener {
                // The positive button returns the store-house picks with isUseFlow false. The
                // negative button leaves the screen open with the selection kept.
                override fun onPositiveClick() {
                    // 继续添加文件夹（允许移动设备网络添加（上传文件））
                    finishWithHouseResult(false, selectedHouseList)
                }

                override fun onNegativeClick() {

                }

            })
    }

}
