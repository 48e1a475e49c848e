/*
 * Hosts a download list and an upload list as two ViewPager pages, and runs one shared edit and
 * selection mode from the title bar. Each title-bar action reads view_pager.currentItem to pick
 * the page, index 0 for download and 1 for upload, and calls that fragment's own methods, whose
 * names differ between the two. The network flags passed in the launch intent are copied into the
 * upload fragment's arguments. setEditMode only redraws the title bar and delete button, while
 * setEditModeForCurrent changes the fragment first and then the bar. initView must run before
 * anything that reads the lateinit fields.
 */
package com.ralsaren.cn.ui.transfer

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.ui.transfer.fragment.TransferFragment
import com.ralsaren.cn.ui.transfer.fragment.UploadNewFragment
import kotlinx.android.synthetic.main.activity_transfer.*

class TransferActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(), View.OnClickListener {
    // Pager index 0 and 1 depend on the order these are added to fragments in initView.
    private lateinit var downloadFragment: TransferFragment
    private lateinit var uploadFragment: UploadNewFragment
    private lateinit var tabTexts: Array<String>
    // setEditMode(false) resets the select-all label to allChecked.
    private lateinit var allChecked: String
    private lateinit var allUnChecked: String
    // Defaults when no extras are given: mobile-traffic use off, Wi-Fi-only upload on.
    private var isSettingUseTraffic: Boolean = false
    private var isWifiConnectedUpload: Boolean = true

    override fun createViewInterface(): IBaseView? = null

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initView() {
        setContentView(R.layout.activity_transfer)
        // The Elvis fallbacks repeat the extra defaults for the case where intent is null.
        isWifiConnectedUpload = intent?.getBooleanExtra("is_wifi_connected_upload", true)?:true
        isSettingUseTraffic = intent?.getBooleanExtra("is_setting_use_traffic", false)?:false

        tabTexts = arrayOf(getString(R.string.transfer_download), getString(R.string.transfer_upload))
        allChecked = getString(R.string.all_checked)
        allUnChecked = getString(R.string.all_un_checked)

        val fragments = mutableListOf<Fragment>()
        downloadFragment = TransferFragment()
        // type false marks the download list, and true (below) marks the upload list.
        downloadFragment.arguments = Bundle().apply { putBoolean("type", false) }
        fragments.add(downloadFragment)
        uploadFragment = UploadNewFragment()
        val bundle = Bundle()
        bundle.putBoolean("type", true)
        bundle.putBoolean("is_wifi_connected_upload", isWifiConnectedUpload)
        bundle.putBoolean("is_setting_use_traffic", isSettingUseTraffic)
        uploadFragment.arguments = bundle
        fragments.add(uploadFragment)

        view_pager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragments)
        tablayout.setViewPager(view_pager, tabTexts)
        // Starts outside edit mode; allChecked must already be set here because the non-edit
        // branch writes it.
        setEditMode(false)

        // Opens on the tab given by the position extra, or on 0 (download) when it is absent.
        val startPos = intent?.getIntExtra("position", 0)!!
        tablayout.currentTab = startPos
    }




    override fun initData() {
        custom_title_bar.rightTitleView.setOnClickListener(this)
        custom_title_bar.rightIconView.setOnClickListener(this)
        custom_title_bar.leftIconView.setOnClickListener(this)
        custom_title_bar.leftTitleView.setOnClickListener(this)
        custom_title_bar.leftExtTitleView.setOnClickListener(this)
        delete_btn.setOnClickListener(this)
        //ViewPager页面滑动监听
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // After a swipe the fragment first updates its select-all state, then the bar is
            // redrawn from that fragment's own mode, so each tab keeps its edit state separately.
            override fun onPageSelected(p0: Int) {
                when(p0){
                    0->{
                        downloadFragment.updateSelectAllState()
                        setEditMode(downloadFragment.isEditMode())
                    }
                    1->{
                        uploadFragment.updateSelectAll()
                        setEditMode(uploadFragment.isCheckMode())
                    }
                }
            }

        })
    }

    /**
     * 设置当前fragment编辑模式
     * @param isEditMode 是否编辑模式
     */
    private fun setEditModeForCurrent(isEditMode: Boolean) {
        // The fragment's mode is changed before the title bar, so the two stay in step.
        if (view_pager.currentItem == 0) {
            downloadFragment.setEditMode(isEditMode)
        } else {
            uploadFragment.setCheckMode(isEditMode)
        }
        setEditMode(isEditMode)
    }

    // Changes only views on this screen; the fragments' modes are left as they are.
    fun setEditMode(isEditMode: Boolean) {
        if (isEditMode) {
            custom_title_bar.rightTitleView.setText(R.string.cancel)
            custom_title_bar.leftTitleView.visibility = View.GONE
            custom_title_bar.leftIconView.visibility = View.GONE
            custom_title_bar.leftExtTitleView.visibility = View.VISIBLE
            custom_title_bar.centerTitleView.visibility = View.VISIBLE
            delete_btn.visibility = View.VISIBLE
        } else {
            custom_title_bar.rightTitleView.setText(R.string.checked)
            custom_title_bar.leftTitleView.visibility = View.VISIBLE
            custom_title_bar.leftIconView.visibility = View.VISIBLE
            custom_title_bar.centerTitleView.visibility = View.GONE
            custom_title_bar.leftExtTitleView.visibility = View.GONE
            custom_title_bar.leftExtTitleView.text = allChecked
            delete_btn.visibility = View.GONE
        }
    }

    override fun initWindow() {
        // Sends the action to the visible page, in the same way the click handlers do.
        if (view_pager.currentItem == 0) downloadFragment.performModeAction() else uploadFragment.onEditClick()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_icon, R.id.custom_title_bar_left_title -> finish()
            R.id.custom_title_bar_left_ext_title -> toggleSelectAll()
            // Edit mode counts as on when leftExtTitleView is shown, since setEditMode makes it
            // VISIBLE only in edit mode. With no items on the current tab, a toast is shown and
            // the mode does not change.
            R.id.custom_title_bar_right_title -> {
                val hasData = if (view_pager.currentItem == 0) { downloadFragment.hasItems() } else { uploadFragment.hasData() }
                if (hasData) {
                    if (custom_title_bar.leftExtTitleView.isShown) {
                        setEditModeForCurrent(false)
                        exitEditMode()
                    } else {
                        setEditModeForCurrent(true)
                    }
                } else {
                    showToastRes(R.string.transfer_no_have_data)
                }
            }
            R.id.delete_btn -> deleteSelected()
            else -> {}
        }
    }

    private fun exitEditMode() {
        if (view_pager.currentItem == 0) { downloadFragment.setEditMode(false) } else { uploadFragment.setCheckMode(false) }
        setEditModeForCurrent(false)
    }

    private fun deleteSelected() {
        val deleteSuccess = if (view_pager.currentItem == 0) { downloadFragment.deleteChecked() } else { uploadFragment.deleteSelected() }
        // Edit mode is left only when the fragment reports that the delete succeeded; if it
        // returns false, the selection stays.
        if (deleteSuccess) setEditModeForCurrent(false)
    }

    /** 切换全选/取消全选 */
    private fun toggleSelectAll() {
        if (view_pager.currentItem == 0) {
            // Inverts the whole selection: if every item is checked, all are unchecked, otherwise
            // all are checked; the select-all state is then updated.
            downloadFragment.selectAll(!downloadFragment.isAllChecked())
            downloadFragment.updateSelectAllState()
        } else {
            uploadFragment.selectAll(!uploadFragment.isAllSelected())
            uploadFragment.updateSelectAll()
        }
    }


    // Changes only the label text; it does not change which items are selected.
    fun updateSelectAllText(isChecked: Boolean) {
        custom_title_bar.leftExtTitleView.text = if (isChecked) allChecked else allUnChecked
    }
}
