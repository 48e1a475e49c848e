/*
 * Hosts the local file picker as a view pager of tabs, where each tab is a child selector fragment
 * for one file category. initView reads the fragment arguments and chooses one of three layouts: a
 * single page with the tab strip hidden, the five-tab guided set, or the nine-tab full set. It
 * fills fragmentList in the same order as the titles and binds both to the pager and tab strip.
 * The refresh and folder-menu methods look up fragmentList by the pager's current position, so the
 * list order must match the page order. The isAnimating flag is shared between the fade animations
 * and the background click handler.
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
import com.ralsaren.cn.file.manager.helper.view.SelectFromLocalView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.HackyViewPager

/**
 * 本地选择 - 容器 Fragment
 */
class SelectFromLocalFragment : AppBaseFragment<SelectFromLocalView, BasePresenter<*>>() {

    /**
     * Child fragments in page order. Only the add*Tab helpers fill it, during initView;
     * refreshAdjacentPages and dismissMoreFolder read it by pager position.
     */
    private lateinit var fragmentList: MutableList<Fragment>

    /**
     * Set to true when a fade starts in showMoreFolder or hideMoreFolder, and back to false in
     * that animation's onAnimationEnd. While it is true, taps on the folder background are
     * ignored.
     */
    private var isAnimating = false

    // 是否是仅显示单一类型的页面
    private var isLocalOnlyPage = false
    /**
     * Picks the single tab when isLocalOnlyPage is set. Codes 1 to 9 map to tabs in the when block
     * of initView; any other code adds no tab.
     */
    private var localOnlyPageType = 7 // 默认为图片
    // 是否是【引导类文档】
    // 【引导类文档】包含：图片，视频，文件，音频，其它
    private var isInductionDocument = false

    /**
     * No presenter and no view interface are created, so this fragment drives its children
     * directly.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initData() {}

    /**
     * Must run after the view exists, since every lookup here uses view!!.
     */
    override fun initView() {
        // 读取传入的参数
        val args = arguments
        // Keys missing from the bundle, or a null bundle, fall back to the field defaults, which
        // gives the full nine-tab layout.
        if (args != null) {
            isLocalOnlyPage = args.getBoolean("is_local_only_page", false)
            isInductionDocument = args.getBoolean("is_induction_document", false)
            localOnlyPageType = args.getInt("local_only_page_type", 7)
        }

        fragmentList = mutableListOf()
        // Built alongside fragmentList and passed to the tab strip. Each branch keeps the titles
        // in the same order as its add calls.
        var mTitles: Array<String>? = null

        // 初始化子Fragment
        // 根据是否是仅显示单一类型的页面来决定加载哪些Tab
        if (isLocalOnlyPage) {
            // In single-type mode there is only one page, so the tab strip is hidden.
            val slidingTabLayout = view!!.findViewById<SlidingTabLayout>(R.id.tabLayout)
            slidingTabLayout.visibility = View.GONE
            // 仅显示指定类型的单个Tab，未知类型不加载任何Tab
            when (localOnlyPageType) {
                // For example, local_only_page_type 7 gives one image page titled text_image,
                // while 1 gives one PDF page whose child receives tab_type 1.
                7 -> {
                    mTitles = arrayOf(getString(R.string.text_image))
                    addImageTab()
                }
                8 -> {
                    mTitles = arrayOf(getString(R.string.text_video))
                    addVideoTab()
                }
                1 -> {
                    mTitles = arrayOf(getString(R.string.pdf))
                    addPdfTab()
                }
                2 -> {
                    mTitles = arrayOf(getString(R.string.words))
                    addWordsTab()
                }
                3 -> {
                    mTitles = arrayOf(getString(R.string.excel))
                    addExcelTab()
                }
                4 -> {
                    mTitles = arrayOf(getString(R.string.ppt))
                    addPptTab()
                }
                5 -> {
                    mTitles = arrayOf(getString(R.string.txt))
                    addTxtTab()
                }
                6 -> {
                    mTitles = arrayOf(getString(R.string.audio))
                    addAudioTab()
                }
                9 -> {
                    mTitles = arrayOf(getString(R.string.text_other))
                    addOtherTab()
                }
                else -> {
                }
            }
        } else {
            // 显示多个Tab
            val slidingTabLayout = view!!.findViewById<SlidingTabLayout>(R.id.tabLayout)
            slidingTabLayout.visibility = View.VISIBLE
            // The guided set merges PDF, Word, Excel, PPT and TXT into one file tab, so it has
            // five pages instead of nine.
            if (isInductionDocument) {
                // 加载【图片，视频，文件，音频，其它】

                // 把Fragment添加到集合中
                addImageTab()
                addVideoTab()
                addFileTab()
                addAudioTab()
                addOtherTab()
                mTitles = arrayOf(
                    getString(R.string.text_image),
                    getString(R.string.text_video),
                    getString(R.string.file),
                    getString(R.string.audio),
                    getString(R.string.text_other)
                )
            } else {
                // 加载【图片，视频，PDF，Word，Excel，PPT，TXT，音频，其它】
                addImageTab()
                addVideoTab()
                addPdfTab()
                addWordsTab()
                addExcelTab()
                addPptTab()
                addTxtTab()
                addAudioTab()
                addOtherTab()
                mTitles = arrayOf(
                    getString(R.string.text_image),
                    getString(R.string.text_video),
                    getString(R.string.pdf),
                    getString(R.string.words),
                    getString(R.string.excel),
                    getString(R.string.ppt),
                    getString(R.string.txt),
                    getString(R.string.audio),
                    getString(R.string.text_other)
                )
            }
        }

        // 初始化Adapter
        val adapter = ViewPageFragmentAdapter(childFragmentManager, fragmentList)
        // 设置ViewPager
        val mViewPager = view!!.findViewById<HackyViewPager>(R.id.viewPager)
        // The adapter is attached before the tab strip is linked, so the strip sees the pages that
        // mTitles labels.
        mViewPager.adapter = adapter
        // 关联Tab
        view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(view!!.findViewById<HackyViewPager>(R.id.viewPager), mTitles)

        // 开启预加载
        view!!.findViewById<HackyViewPager>(R.id.viewPager).setOffscreenPageLimit(1) // 当前页一左一右，总共预加载三个Fragment

        // Bound last, so the click handler exists only after fragmentList, which dismissMoreFolder
        // reads, is filled.
        bindMoreFolderClick()
    }

    /**
     * The other tab is a folder browser. It gets the parent's arguments as they are, without a
     * tab_type.
     */
    private fun addOtherTab() {
        val fragmentFileBrowser = FileBrowserFragment()
        fragmentFileBrowser.arguments = arguments
        fragmentList.add(fragmentFileBrowser)
    }

    /**
     * The audio tab and all the document tabs use TxtSelectorFragment; only the tab_type set
     * through createTabArguments tells them apart, and here it is 6.
     */
    private fun addAudioTab() {
        val txtSelectorFragment = TxtSelectorFragment()
        txtSelectorFragment.arguments = createTabArguments(6)
        fragmentList.add(txtSelectorFragment)
    }

    private fun addFileTab() {
        val docFileFragment = TxtSelectorFragment()
        // Here tab_type 7 marks the merged file tab of the guided set. This is a separate code
        // space from local_only_page_type, where 7 selects images.
        docFileFragment.arguments = createTabArguments(7)
        fragmentList.add(docFileFragment)
    }

    private fun addTxtTab() {
        val txtSelectorFragment = TxtSelectorFragment()
        txtSelectorFragment.arguments = createTabArguments(5)
        fragmentList.add(txtSelectorFragment)
    }

    private fun addPptTab() {
        val txtSelectorFragment = TxtSelectorFragment()
        txtSelectorFragment.arguments = createTabArguments(4)
        fragmentList.add(txtSelectorFragment)
    }

    private fun addExcelTab() {
        val txtSelectorFragment = TxtSelectorFragment()
        txtSelectorFragment.arguments = createTabArguments(3)
        fragmentList.add(txtSelectorFragment)
    }

    private fun addWordsTab() {
        val txtSelectorFragment = TxtSelectorFragment()
        txtSelectorFragment.arguments = createTabArguments(2)
        fragmentList.add(txtSelectorFragment)
    }

    private fun addPdfTab() {
        val txtSelectorFragment = TxtSelectorFragment()
        txtSelectorFragment.arguments = createTabArguments(1)
        fragmentList.add(txtSelectorFragment)
    }

    private fun addVideoTab() {
        val fragmentVideoSelector = VideoSelectorFragment()
        fragmentVideoSelector.arguments = arguments
        fragmentList.add(fragmentVideoSelector)
    }

    /**
     * Image and video tabs receive the parent's arguments unchanged, with no tab_type.
     */
    private fun addImageTab() {
        val fragmentImageSelector = ImageSelectorFragment()
        fragmentImageSelector.arguments = arguments
        fragmentList.add(fragmentImageSelector)
    }

    /** 为Tab子Fragment复制参数，并添加tab_type */
    private fun createTabArguments(tab: Int): Bundle {
        // Copying into a new bundle keeps tab_type out of the parent's arguments, which are also
        // handed to the image, video and other tabs. Each document tab therefore gets its own
        // tab_type.
        val b = Bundle()
        if (arguments != null) {
            b.putAll(arguments)
        }
        b.putInt("tab_type", tab)
        return b
    }

    /** 刷新当前页及相邻页（左右各 1 页） */
    fun refreshAdjacentPages() {
        // The pages refreshed are the current one and its neighbours, the same ones the offscreen
        // limit of 1 keeps loaded. For example, with nine tabs and page 8 current, page 7 is
        // refreshed, but the right check 9 < 9 fails, so only two pages reload.
        val viewPager = view!!.findViewById<HackyViewPager>(R.id.viewPager)
        val currentPosition = viewPager.currentItem

        // 刷新当前页
        refreshFragment(fragmentList[currentPosition])

        // 刷新左侧页
        if (currentPosition - 1 >= 0) {
            refreshFragment(fragmentList[currentPosition - 1])
        }

        // 刷新右侧页
        if (currentPosition + 1 < fragmentList.size) {
            refreshFragment(fragmentList[currentPosition + 1])
        }
    }

    /**
     * Each child type has its own reload method; a fragment of any other type is skipped.
     */
    private fun refreshFragment(fragment: Fragment) {
        when (fragment) {
            is ImageSelectorFragment -> fragment.loadImages()
            is VideoSelectorFragment -> fragment.loadFiles()
            is TxtSelectorFragment -> fragment.loadFiles()
            is FileBrowserFragment -> fragment.loadFiles()
        }
    }

    private fun bindMoreFolderClick() {
        // Tapping the dimmed folder background closes the folder menu.
        view!!.findViewById<View>(R.id.lyMoreFolderBg).setOnClickListener(View.OnClickListener {
            // 快速点击判断
            if (ClickThrottle.isFrequentClick()) {
                return@OnClickListener
            }

            if (isAnimating) {
                return@OnClickListener
            }

            // 通知 Activity 隐藏更多文件夹菜单
            val activity = activity
            // Only a FileSelectorActivity host is notified; with any other host, the handler goes
            // straight to dismissMoreFolder.
            if (activity != null && activity is FileSelectorActivity) {
                activity.hideMoreFolderMenu()
            }

            dismissMoreFolder()
        })
    }

    fun dismissMoreFolder() {
        val viewPager = view!!.findViewById<HackyViewPager>(R.id.viewPager)
        val currentPosition = viewPager.currentItem

        // The folder menu belongs to the image tab, so it closes only while page 0 is showing; on
        // any other page nothing happens. The cast expects page 0 to be an ImageSelectorFragment,
        // which holds in both multi-tab layouts and in single-type mode with type 7.
        if (currentPosition == 0) {
            val fragment = fragmentList[0] as ImageSelectorFragment
            fragment.hideMoreFolder()
            hideMoreFolder()
        }
    }

    fun showMoreFolder() {
        // The flag is raised before the background appears, so taps during the 300 ms fade-in are
        // ignored.
        isAnimating = true
        view!!.findViewById<View>(R.id.lyMoreFolderBg).visibility = View.VISIBLE

        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 300
        view!!.findViewById<View>(R.id.lyMoreFolderBg).startAnimation(alphaAnimation)

        // The listener is attached after startAnimation. Its onAnimationEnd clears isAnimating,
        // which lets the background take taps again.
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) { isAnimating = false }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    fun hideMoreFolder() {
        // The same guard as in showMoreFolder, applied for the 300 ms fade-out.
        isAnimating = true
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 300
        view!!.findViewById<View>(R.id.lyMoreFolderBg).startAnimation(alphaAnimation)
        view!!.findViewById<View>(R.id.lyMoreFolderBg).visibility = View.GONE

        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) { isAnimating = false }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * Only calls the base class; no extra cleanup is done here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
