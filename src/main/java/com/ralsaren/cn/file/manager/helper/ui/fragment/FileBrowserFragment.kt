/*
 * Lists files and folders, starting at the external storage root, for a host FileSelectorActivity,
 * and lets the user move into folders, go back up, and open audio, image or video entries in
 * viewer screens. Every navigation follows the same path: it sets currentPath, clears isLoadData
 * and calls initPrepare, which marks the fragment prepared and asks the host for storage
 * permission. loadFiles reads the folder only when both flags allow it. The adapter gets the
 * selection settings from the fragment arguments.
 */
package com.ralsaren.cn.file.manager.helper.ui.fragment

import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.extend.go
import com.ralsaren.cn.file.manager.helper.adapter.FileBrowserAdapter
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import com.ralsaren.cn.file.manager.helper.utils.FileHelper
import com.ralsaren.cn.file.manager.helper.view.FileBrowserView
import com.ralsaren.cn.ui.ijkplayer.AudioPlayerActivity
import com.ralsaren.cn.ui.ijkplayer.IjkVideoPlayerActivity
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleDivider
import com.wang.avi.AVLoadingIndicatorView
import java.io.File

class FileBrowserFragment : AppBaseFragment<FileBrowserView, BasePresenter<*>>() {

    private var maxSelectCount = 0
    private var isSingle = false
    private var isViewImage = true
    private var adapter: FileBrowserAdapter? = null
    private var spaceSize: Long = -1
    private var currentPath: String? = null
    private lateinit var defaultPath: String
    /**
     * Both flags gate loadFiles: a load runs only when isPrepared is true and isLoadData is false,
     * and each load flips both.
     */
    private var isLoadData = false
    private var isPrepared = false

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {
        // With no arguments the defaults stay (0, false, true, -1). With arguments, a missing
        // "is_view_image" key reads as false, not true.
        arguments?.run {
            maxSelectCount = getInt("max_select_count")
            isSingle = getBoolean("is_single")
            isViewImage = getBoolean("is_view_image")
            spaceSize = getLong("space_size", -1L)
        }
        defaultPath = Environment.getExternalStorageDirectory().absolutePath
        currentPath = defaultPath

        val mLayoutManager = LinearLayoutManager(context)
        val recyclerView = view?.findViewById<IEmptyRecyclerView>(R.id.recyclerView)

        recyclerView?.layoutManager = mLayoutManager
        adapter = FileBrowserAdapter(activity, maxSelectCount, isSingle, isViewImage, spaceSize)
        recyclerView?.adapter = adapter
        // Adds the divider only if the recycler has no item decoration yet, so running initView
        // again does not stack a second divider.
        if (recyclerView?.getRecycler()?.itemDecorationCount?.compareTo(0)!! <= 0) {
            val mItemDecoration = RecycleDivider(context)
            mItemDecoration.setShowFirstDivider(false)
            mItemDecoration.setShowLastDivider(false)
            mItemDecoration.setDividerMargin(DensityUtils.dip2px(context, 25f))
            recyclerView.addRecyclerItemDecoration(mItemDecoration)
        }
        // 设置监听器
        setupListeners()
    }

    private fun setupListeners() {
        // Only types 6, 7 and 8 open a viewer. Other types fall through the when and nothing
        // happens. Each viewer gets the entry's name and path as extras.
        adapter?.setOnImageClick { fileModel, position ->
            val modelFile = fileModel
            // 6: audio, 7: image, 8: video
            when (modelFile.fileType) {
                6 -> {
                    go<AudioPlayerActivity>(
                        "name" to modelFile.name,
                        "url" to modelFile.path
                    )
                }

                7 -> {
                    go<PhotoViewActivity>(
                        "name" to modelFile.name,
                        "url" to modelFile.path
                    )
                }

                8 -> {
                    go<IjkVideoPlayerActivity>(
                        "name" to modelFile.name,
                        "url" to modelFile.path
                    )
                }
            }
        }
        // When the host is not a FileSelectorActivity, exceeding the space limit shows nothing.
        adapter?.setOnSpaceExceeded {
            if (activity is FileSelectorActivity) {
                (activity as FileSelectorActivity).showSpaceNotFullDialog()
            }
        }
        adapter?.setOnFolderClick { fileModel, _ ->
            currentPath = fileModel.path
            // Clears the loaded flag so the next loadFiles call is not skipped for the new folder.
            isLoadData = false
            initPrepare()
        }
        view?.findViewById<CustomTextView>(R.id.tvBack)?.setOnClickListener {
            // If currentPath no longer exists, the click does nothing. For example, going back
            // from "<root>/DCIM" gives the root, and loadFiles then hides tvBack.
            val fileModel = File(currentPath ?: "")
            if (fileModel.exists()) {
                currentPath = fileModel.parent
                isLoadData = false
                initPrepare()
            }
        }

    }

    override fun initData() {
        initPrepare()
    }

    private fun initPrepare() {
        // Outside a FileSelectorActivity isPrepared stays false, so loadFiles never lists
        // anything.
        if (activity is FileSelectorActivity) {
            isPrepared = true
            (activity as FileSelectorActivity).requestStoragePermission()
        }
    }

    override fun showLoading() {
        val loading = view?.findViewById<AVLoadingIndicatorView>(R.id.viewLoading)
        loading?.run {
            visibility = View.VISIBLE
            show()
        }
    }

    override fun hideLoading() {
        val loading = view?.findViewById<AVLoadingIndicatorView>(R.id.viewLoading)
        loading?.run {
            visibility = View.GONE
            hide()
        }
    }

    fun loadFiles() {
        if (context != null && !isLoadData && isPrepared) {
            // Flipping both flags before the async listing makes repeated calls no-ops until the
            // next navigation runs initPrepare.
            isLoadData = true
            isPrepared = false
            view?.findViewById<CustomTextView>(R.id.tvFolderPath)?.text = currentPath
            // Compares string contents, so the back button is hidden only at the exact root path
            // string.
            if (defaultPath == currentPath) {
                view?.findViewById<CustomTextView>(R.id.tvBack)?.visibility = View.GONE
            } else {
                view?.findViewById<CustomTextView>(R.id.tvBack)?.visibility = View.VISIBLE
            }
            showLoading()
            // The callback hides the spinner, replaces the adapter's data with the new list, and
            // scrolls back to the first item.
            FileHelper.getFileList(currentPath) { list ->
                run {
                    hideLoading()
                    adapter?.setData(list, true)
                    view?.findViewById<IEmptyRecyclerView>(R.id.recyclerView)?.scrollRecyclerTo(0)
                }

            }
        }
    }

    override fun onDestroyView() {
        // Resetting the flags means that after the view is rebuilt, nothing loads until
        // initPrepare runs again. The adapter's list is also emptied.
        isLoadData = false
        isPrepared = false
        adapter?.setData(null, true)
        super.onDestroyView()
    }

}
