/*
 * Hosts a pager of LMStoreHouseFileFragment pages for choosing files from the store house. It
 * shows either a single untabbed page picked by the arguments, or nine tabbed pages whose titles
 * follow the same order as the pages. initView must run first: it reads the arguments, fills
 * fragmentList, wires the adapter and tab strip, then attaches the folder-background click
 * handler. That handler, dismissMoreFolder and hideMoreFolderWithAnimation share moreFolderVisible
 * as a busy flag during the fade. handleBackPress walks the folder stack of the page held in
 * houseFileFragment, and all view lookups go through a cache that is emptied when the view is
 * destroyed.
 */
package com.ralsaren.cn.file.manager.helper.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.flyco.tablayout.SlidingTabLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import com.ralsaren.cn.file.manager.helper.view.SelectFromStoreHouseView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.HackyViewPager

class SelectFromStoreHouseFragment : AppBaseFragment<SelectFromStoreHouseView, BasePresenter<*>>() {

    /**
     * Filled by initView in the same order as titleList, so the page at index i gets title i.
     */
    private lateinit var fragmentList: MutableList<Fragment>
    /**
     * 仅仓库模式
     */
    private var storeHouseOnly = false
    /**
     * 仓库模式（仓库不存在tab分类
     */
    private var storeHouseOnlyPageType = 9

    /**
     * 文件夹背景隐藏动画是否进行中（进行中时忽略点击）
     */
    private var moreFolderVisible: Boolean = false

    /**
     * Neither a view interface nor a presenter is created for this fragment; both factories return
     * null.
     */
    override fun createViewInterface(): IBaseView? = null

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initListeners() {
    }

    override fun initView() {
        // 仅仓库模式
        arguments?.let {
            // Both values come only from arguments. With no arguments the defaults stay, and
            // because storeHouseOnly stays false the full nine-tab layout is built.
            storeHouseOnly = it.getBoolean("is_store_house_only_page", false)
            storeHouseOnlyPageType = it.getInt("store_house_only_page_type", 9)
        }

        fragmentList = ArrayList()
        val titleList: Array<String>?
        // 仅仓库模式（仓库不存在tab分类
        if (storeHouseOnly) {
            // In single-page mode the tab strip and search bar are hidden, since there is only one
            // page to show.
            findCachedView<SlidingTabLayout>(R.id.tabLayout).visibility = View.GONE
            findCachedView<View>(R.id.layoutSearch).visibility = View.GONE

            // 加载不同的 FileFragment
            when (storeHouseOnlyPageType) {
                // The type selects the one page: 1 pdf, 2 words, 3 excel, 4 ppt, 5 txt, 6 audio, 7
                // image, 8 video, 9 other. The numbers 1 to 6 match the tab_type that
                // createTabArguments writes. Any other value leaves fragmentList empty and
                // titleList null.
                1 -> {
                    titleList = arrayOf(getString(R.string.pdf))
                    addPdfFragment()
                }
                2 -> {
                    titleList = arrayOf(getString(R.string.words))
                    addWordsFragment()
                }
                3 -> {
                    titleList = arrayOf(getString(R.string.excel))
                    addExcelFragment()
                }
                4 -> {
                    titleList = arrayOf(getString(R.string.ppt))
                    addPptFragment()
                }
                5 -> {
                    titleList = arrayOf(getString(R.string.txt))
                    addTxtFragment()
                }
                6 -> {
                    titleList = arrayOf(getString(R.string.audio))
                    addAudioFragment()
                }
                7 -> {
                    titleList = arrayOf(getString(R.string.text_image))
                    addTextImageFragment()
                }
                8 -> {
                    titleList = arrayOf(getString(R.string.text_video))
                    addTextVideoFragment()
                }
                9 -> {
                    titleList = arrayOf(getString(R.string.text_other))
                    addTextOtherFragment()
                }
                else -> titleList = null
            }
        } else {
            findCachedView<SlidingTabLayout>(R.id.tabLayout).visibility = View.VISIBLE
            findCachedView<View>(R.id.layoutSearch).visibility = View.VISIBLE
            // Page order here must match the title array below: image, video, pdf, words, excel,
            // ppt, txt, audio, other.
            addTextImageFragment()
            addTextVideoFragment()
            addPdfFragment()
            addWordsFragment()
            addExcelFragment()
            addPptFragment()
            addTxtFragment()
            addAudioFragment()
            addTextOtherFragment()

            titleList = arrayOf(
                    getString(R.string.text_image) ,
                    getString(R.string.text_video) ,
                    getString(R.string.pdf),
                    getString(R.string.words),
                    getString(R.string.excel),
                    getString(R.string.ppt),
                    getString(R.string.txt),
                    getString(R.string.audio),

                    getString(R.string.text_other))
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        val mAdapter = ViewPageFragmentAdapter(childFragmentManager, fragmentList)
        findCachedView<HackyViewPager>(R.id.viewPager).adapter = mAdapter
        findCachedView<SlidingTabLayout>(R.id.tabLayout).setViewPager(findCachedView(R.id.viewPager), titleList)
        // Keeps one page on each side of the current one alive, so neighbouring tabs keep their
        // state.
        findCachedView<HackyViewPager>(R.id.viewPager).offscreenPageLimit = 1

        // Registered after the pager is set up, because dismissMoreFolder reads the pager's
        // current item.
        initMoreFolderListener()
    }

    /**
     * Set only by addTextOtherFragment, so it refers to the other page: the last of nine tabs, or
     * the single page when the type is 9. handleBackPress reads it directly.
     */
    private lateinit var houseFileFragment: LMStoreHouseFileFragment

    private fun addTextOtherFragment() {
        houseFileFragment = LMStoreHouseFileFragment()
        houseFileFragment.arguments = arguments
        fragmentList.add(houseFileFragment)
    }

    private fun addAudioFragment() {
        val audioFileFragment = LMStoreHouseFileFragment()
        // Audio pages get a copy of the arguments plus tab_type 6. The txt, ppt, excel, words and
        // pdf methods below follow the same pattern with 5 down to 1.
        audioFileFragment.arguments = createTabArguments(6)
        fragmentList.add(audioFileFragment)
    }

    private fun addTxtFragment() {
        val txtFileFragment = LMStoreHouseFileFragment()
        txtFileFragment.arguments = createTabArguments(5)
        fragmentList.add(txtFileFragment)
    }

    private fun addPptFragment() {
        val pptFileFragment = LMStoreHouseFileFragment()
        pptFileFragment.arguments = createTabArguments(4)
        fragmentList.add(pptFileFragment)
    }

    private fun addExcelFragment() {
        val excelFileFragment = LMStoreHouseFileFragment()
        excelFileFragment.arguments = createTabArguments(3)
        fragmentList.add(excelFileFragment)
    }

    private fun addWordsFragment() {
        val wordsFileFragment = LMStoreHouseFileFragment()
        wordsFileFragment.arguments = createTabArguments(2)
        fragmentList.add(wordsFileFragment)
    }

    private fun addPdfFragment() {
        val pdfFileFragment = LMStoreHouseFileFragment()
        pdfFileFragment.arguments = createTabArguments(1)
        fragmentList.add(pdfFileFragment)
    }

    private fun addTextVideoFragment() {
        val textVideoFragment = LMStoreHouseFileFragment()
        // Image and video pages, like the other page, receive this fragment's own arguments Bundle
        // as is, with no tab_type added.
        textVideoFragment.arguments = arguments
        fragmentList.add(textVideoFragment)
    }

    private fun addTextImageFragment() {
        val textImageFragment = LMStoreHouseFileFragment()
        textImageFragment.arguments = arguments
        fragmentList.add(textImageFragment)
    }

    /**
     * 创建Tab页面的Arguments（保留外部传递的参数，添加tab类型）
     */
    private fun createTabArguments(type: Int): android.os.Bundle {
        // A fresh Bundle per page, so adding tab_type for one page does not write into this
        // fragment's arguments or another page's. For example, createTabArguments(3) yields every
        // original key plus tab_type=3.
        val args = android.os.Bundle()
        // 复制当前页面的参数
        arguments?.let { args.putAll(it) }
        // 设置tab类型
        args.putInt("tab_type", type)
        return args
    }

    /**
     * 初始化文件夹弹窗点击监听
     */
    private fun initMoreFolderListener() {
        findCachedView<View>(R.id.lyMoreFolderBg).setOnClickListener {
            // Rapid repeated taps are dropped before any state is checked.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }

            // While the fade runs, moreFolderVisible is true, so taps during those 300 ms are
            // ignored.
            if (moreFolderVisible.not()) {
                // 调用 Activity 处理更多面板状态
                val currentActivity = activity
                if (currentActivity is FileSelectorActivity) {
                    // The activity's menu is hidden only when the host is a FileSelectorActivity;
                    // the local dismissal below runs regardless.
                    currentActivity.hideMoreFolderMenu()
                }

                dismissMoreFolder()
            }
        }
    }

    /**
     * 隐藏文件夹弹窗
     */
    fun dismissMoreFolder() {
        // Only page 0 carries the bottom folder popup, so on any other page nothing happens. The
        // safe cast skips hideMoreFolder when the first page is not an ImageSelectorFragment,
        // while the background fade still runs.
        val currentPosition = findCachedView<HackyViewPager>(R.id.viewPager).currentItem
        //只有相片Fragment显示底部文件夹弹窗
        if(currentPosition == 0){
            (fragmentList[0] as? ImageSelectorFragment)?.hideMoreFolder()
            hideMoreFolderWithAnimation()
        }
    }
    
    /**
     * 带动画隐藏文件夹背景
     */
    fun hideMoreFolderWithAnimation() {
        // Set before the animation starts so that clicks are blocked; onAnimationEnd resets it.
        moreFolderVisible = true
        val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 300
        }
        findCachedView<View>(R.id.lyMoreFolderBg).startAnimation(fadeOutAnimation)
        // Visibility is set to GONE right after the fade is started rather than waiting for it to
        // end.
        findCachedView<View>(R.id.lyMoreFolderBg).visibility = View.GONE
        
        // 延迟设置可见性为false
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            
            override fun onAnimationEnd(animation: Animation?) {
                // Clearing the flag here re-enables the background click handler.
                moreFolderVisible = false
            }
            
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * Goes up one folder level in houseFileFragment, whose folderStack holds the opened folders
     * with the newest last. With more than one entry, the top is popped and the adapter shows the
     * new top's list and id, and a null id becomes "0". With exactly one entry, the root fileList
     * is restored, the stack is cleared and parentId is reset to "0". With an empty stack, the
     * activity is finished. For example, a stack of 3 becomes 2 and shows entry 1.
     */
    fun handleBackPress(){
        houseFileFragment.selectedPosition = -1
        if (houseFileFragment.folderStack.size > 1) {
            if(activity is FileSelectorActivity){
                val parentActivity = activity as FileSelectorActivity
                if(houseFileFragment.selectedPosition != -1){
                    //并通知parentActivity移除
                    val fileInfo = houseFileFragment.houseFileAdapter.getDataList()[houseFileFragment.selectedPosition]
                    parentActivity.removeHouseFile(fileInfo)
                    parentActivity.refreshSelectionTitle()
                    houseFileFragment.selectedPosition = -1
                }
            }
            // Pop first, then read the new last entry; the size check above guarantees that one
            // remains.
            houseFileFragment.folderStack.removeAt(houseFileFragment.folderStack.size - 1)
            houseFileFragment.houseFileAdapter.setList(houseFileFragment.folderStack[houseFileFragment.folderStack.size - 1].list, true)
            houseFileFragment.parentId = houseFileFragment.folderStack[houseFileFragment.folderStack.size - 1].id ?: "0"
        } else if (houseFileFragment.folderStack.size == 1) {
            if(activity is FileSelectorActivity){
                val parentActivity = activity as FileSelectorActivity
                if(houseFileFragment.selectedPosition != -1){
                    //并通知parentActivity移除
                    val fileInfo = houseFileFragment.houseFileAdapter.getDataList()[houseFileFragment.selectedPosition]
                    parentActivity.removeHouseFile(fileInfo)
                    parentActivity.refreshSelectionTitle()
                    houseFileFragment.selectedPosition = -1
                }
            }
            // Clearing the stack after restoring the root list makes the next back press finish
            // the activity.
            houseFileFragment.houseFileAdapter.setList(houseFileFragment.fileList, true)
            houseFileFragment.folderStack.clear()
            houseFileFragment.parentId = "0"
        } else {
            activity?.finish()
        }
    }
    
    /**
     * Maps view ids to looked-up views; it is created on first use and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun <T : View?> findCachedView(viewId: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }

        var item = cache[viewId]

        // A cached null counts as a miss, so an id that was not found is looked up again on each
        // call. Before the fragment has a view, the lookup yields null.
        if (null == item) {
            item = view?.findViewById(viewId)
            cache[viewId] = item

            // The cast is unchecked; the caller's T decides the type.
            return item as T
        }

        return item as T
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here stops lookups made after the view is recreated from returning
        // views of the destroyed layout.
        clearViewCache()
    }
}
