/*
 * Shows the device's images in a grid, one folder at a time, with a slide-up list of folders to
 * switch between them. Loading is gated by two flags: onLazyLoad sets pendingLoad and asks the
 * hosting FileSelectorActivity for storage permission, and loadImages only proceeds while
 * pendingLoad is set and no load has run. A load fills the grid with the first folder and the
 * folder list with every folder. toggleMoreFolder animates the folder list in or out, tells the
 * parent fragment and activity, and uses folderAnimating to ignore taps mid-animation.
 * onDestroyView resets the flags and empties both adapters so a recreated view starts fresh.
 */
package com.ralsaren.cn.file.manager.helper.ui.fragment

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.file.manager.helper.adapter.ImageFolderAdapter
import com.ralsaren.cn.file.manager.helper.adapter.ImageSelectorAdapter
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.model.FolderModel
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import com.ralsaren.cn.file.manager.helper.utils.FileHelper
import com.ralsaren.cn.file.manager.helper.view.ImageSelectorView
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.MaxHeightRecyclerView
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.cn.widget.RecycleViewDivider
import com.wang.avi.AVLoadingIndicatorView
import kotlinx.android.synthetic.main.fragment_image_selector.*

class ImageSelectorFragment : AppBaseFragment<ImageSelectorView, BasePresenter<*>>() {

    private var maxSelectCount = 0
    private var isSingle = false //是否单选
    private var imageSelectorAdapter: ImageSelectorAdapter? = null
    private var imageFolderAdapter: ImageFolderAdapter? = null

    private var folderAnimating = false //是否正在更多文件夹展示和隐藏动画中
    // Set when a load starts and reset only in onDestroyView, so after one load every later
    // loadImages call does nothing for the life of this view.
    private var dataLoading = false //是否正在加载文件中中
    // Set by onLazyLoad and cleared when loadImages starts or the view is destroyed; without it
    // loadImages is a no-op.
    private var pendingLoad = false

    private var imageSpanCount = 4
    private var isViewImage = true

    // Stays -1 when the argument is absent and is handed unchanged to ImageSelectorAdapter.
    private var spaceSize = -1L

    override fun createViewInterface() = null

    override fun createPresenter() = null

    override fun initView() {
        //初始化参数
        arguments?.let {
            imageSpanCount = it.getInt("image_span_count", imageSpanCount)
            maxSelectCount = it.getInt("max_select_count")
            isSingle = it.getBoolean("is_single")
            isViewImage = it.getBoolean("is_view_image")
            // A missing space_size gives -1 and a missing image_span_count keeps the default of 4;
            // the other arguments default to 0 or false.
            spaceSize = it.getLong("space_size", -1L)
        }

        // The grid has imageSpanCount columns, 4 unless the arguments override it.
        val gridLayoutManager = GridLayoutManager(context, imageSpanCount)
        recyclerView.layoutManager = gridLayoutManager

        imageSelectorAdapter = ImageSelectorAdapter(activity, maxSelectCount, isSingle, isViewImage, spaceSize)
        recyclerView.adapter = imageSelectorAdapter

        // The divider is added only when none exists, so running initView again on the same
        // RecyclerView does not stack extra spacing.
        if (recyclerView.getRecycler().getItemDecorationCount() <= 0) {
            val recycleViewDivider = RecycleViewDivider(2, 0, DensityUtils.dipToPx(context, 4f), 0, 0)
            recyclerView.addRecyclerItemDecoration(recycleViewDivider)
        }

        //多文件夹展示recyclerView
        moreFolderRecycler.mMaxHeight = ScreenUtil.getScreenHeight(context) / 2
        val linearLayoutManager = LinearLayoutManager(context)
        moreFolderRecycler?.setLayoutManager(linearLayoutManager)
        imageFolderAdapter = ImageFolderAdapter(context)
        moreFolderRecycler?.setAdapter(imageFolderAdapter)
        // Same guard for the folder list, so only one RecycleDivider is ever attached.
        if (moreFolderRecycler.getItemDecorationCount() <= 0) {
            val recycleDivider = RecycleDivider(context)
            recycleDivider.setFirstVisible(false)
            recycleDivider.setLastVisible(false)
            recycleDivider.setOffset(DensityUtils.dipToPx(context, 25f))
            moreFolderRecycler.addItemDecoration(recycleDivider)
        }

        bindListeners()
    }

    private fun bindListeners() {
        //展开关闭多文件夹window

        lyMoreFolder.setOnClickListener {
            // Rapid repeat taps are dropped so a double tap cannot start a show and a hide back to
            // back.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }

            toggleMoreFolder()
        }

        // The dimmed backdrop is visible only while the folder list is open, so tapping it always
        // closes the list.
        lyMoreFolderBg.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }

            toggleMoreFolder()
        }

        //选择文件夹切换文件列表
        imageFolderAdapter?.itemClickListener = { fileModel, _ ->
            toggleMoreFolder()
            updateFolder(fileModel)
        }

        //查看大图
        imageSelectorAdapter?.fileClickListener = { fileModel, _ ->
            val intent = Intent(context, PhotoViewActivity::class.java)
            putAllToIntent(intent, arrayOf("name" to fileModel.name, "url" to fileModel.path))
            startActivity(intent)
        }
        //全选
        imageSelectorAdapter?.setOnSpaceExceeded {
            // The space warning needs the hosting FileSelectorActivity; under any other host it is
            // silently skipped.
            activity?.let { activity ->
                if (activity is FileSelectorActivity) {
                    activity.showSpaceNotFullDialog()
                }
            }
        }
    }

    /**
     * 展开关闭多文件夹window
     */
    private fun toggleMoreFolder() {
        //动画进行中，不响应点击事件
        if (folderAnimating) {
            // folderAnimating is cleared only by onAnimationEnd of the slide animation, so taps
            // between show or hide and that callback are ignored.
            return
        }
        // The folder list's visibility decides the direction: visible means close, anything else
        // means open.
        if (moreFolderRecycler.visibility == View.VISIBLE) {
            hideMoreFolder()
            (parentFragment as? SelectFromLocalFragment)?.hideMoreFolder()
            (activity as? FileSelectorActivity)?.hideMoreFolderMenu()
        } else {
            showMoreFolder()
            // The current title is copied into the adapter before redrawing, so the folder on
            // screen is the one marked as selected.
            imageFolderAdapter?.selectedFolderName = tvFolderName.text.toString()
            imageFolderAdapter?.notifyDataSetChanged()
            (parentFragment as? SelectFromLocalFragment)?.showMoreFolder()
            (activity as? FileSelectorActivity)?.showMoreFolderMenu()
        }
    }

    private fun showMoreFolder() {
        folderAnimating = true

        //window背景显示
        lyMoreFolderBg.visibility = View.VISIBLE
        // Fades the backdrop in over 300 ms while the list slides up.
        val alphaAnimation = AlphaAnimation(0f, 1f).apply { duration = 300 }
        lyMoreFolderBg.startAnimation(alphaAnimation)

        //文件夹recycle视图显示

        moreFolderRecycler.setVisibility(View.VISIBLE)
        // Y goes from 1 to 0 of the parent's height, so the list slides up from the bottom edge
        // into place over 300 ms.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f,
            Animation.RELATIVE_TO_PARENT, 0f
        )
            .apply { duration = 300 }
        moreFolderRecycler.startAnimation(translateAnimation)

        // The listener's only job is to clear folderAnimating when the slide ends and let the next
        // toggle through.
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                folderAnimating = false
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    // Visibility switches to GONE at once, before the fade and slide start; folderAnimating stays
    // set until the slide's end callback runs.
    fun hideMoreFolder() {
        folderAnimating = true

        moreFolderRecycler.visibility = View.GONE
        val alphaAnimation = AlphaAnimation(1f, 0f).apply { duration = 300 }
        lyMoreFolderBg.startAnimation(alphaAnimation)

        lyMoreFolderBg.visibility = View.GONE

        // Y goes from 0 to 1 of the parent's height, the reverse of the show slide.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f
        ).apply { duration = 300 }
        moreFolderRecycler.startAnimation(translateAnimation)

        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                folderAnimating = false
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    // Nothing happens unless the host is a FileSelectorActivity; pendingLoad is set before the
    // permission request so a following loadImages call is allowed to run.
    override fun onLazyLoad() {
        //请求存储权限
        (activity as? FileSelectorActivity)?.let { activity ->
            pendingLoad = true
            activity.requestStoragePermission()
        }
    }

    override fun showLoading() {
        viewLoading.visibility = View.VISIBLE
        viewLoading.show()
    }

    override fun hideLoading() {
        viewLoading.visibility = View.GONE
        viewLoading.hide()
    }

    // For example, onLazyLoad sets pendingLoad, then loadImages sets dataLoading to true and
    // pendingLoad to false and starts the load; a second call now fails both checks and returns.
    // Nothing runs without a context.
    fun loadImages() {
        context?.let {
            if (!dataLoading && pendingLoad) {
                dataLoading = true
                pendingLoad = false
                showLoading()
                FileHelper.loadImageForSDCard(it) { list: List<FolderModel> ->
                    hideLoading()

                    // With no folders the spinner is hidden and the grid, title and folder list
                    // keep whatever they held.
                    if (list.isEmpty()) {
                        return@loadImageForSDCard
                    }

                    //默认加载第一个文件夹
                    updateFolder(list[0])

                    //更新图片文件夹列表
                    imageFolderAdapter?.selectedFolderName = tvFolderName.text.toString()
                    // updateFolder ran just before, so the title, and with it the highlighted
                    // folder, is list[0]'s name.
                    imageFolderAdapter?.setData(list, true)
                }
            }
        }
    }

    private fun updateFolder(fileModel: FolderModel) {
        // Folders are compared by name only, so choosing one whose name equals the current title
        // leaves the grid unchanged.
        if (tvFolderName.text.toString() == fileModel.name) {
            //不重复更新
            return
        }
        //更新文件夹内容
        imageSelectorAdapter?.setData(fileModel.files, true)
        tvFolderName.setText(fileModel.name)
    }

    // Clearing the title here keeps the name check in updateFolder from skipping the first folder
    // after the view is recreated, and resetting both flags lets a later onLazyLoad load again.
    override fun onDestroyView() {
        dataLoading = false
        pendingLoad = false
        tvFolderName.setText("")
        imageSelectorAdapter?.setData(null, true)
        imageFolderAdapter?.setData(null, true)
        super.onDestroyView()
    }
}
