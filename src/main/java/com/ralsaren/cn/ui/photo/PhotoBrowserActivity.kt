/*
 * Shows a horizontally swiping, one-page-at-a-time list of house files. The list starts with just
 * the file passed as "model", then the presenter is asked for neighbouring files of the same
 * folder and they are merged in as they arrive. The files list is shared by the adapter, the title
 * logic and the merge callback, so each change to it is followed by notifyDataSetChanged. The
 * title bar shows the name of the first visible item and is refreshed at start, after each settled
 * swipe and in showFileError. Tapping a page opens the full photo or video in its own screen.
 */
package com.ralsaren.cn.ui.photo

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.ijkplayer.IjkVideoPlayerActivity
import com.ralsaren.cn.ui.photo.adapter.PhotoBrowserAdapter
import com.ralsaren.cn.ui.photo.presenter.PhotoFilePresenter
import com.ralsaren.cn.ui.photo.upload.HouseFileUploadView

/**
 * 仓库图片/视频浏览：从传入的文件（"model"）开始，左右滑动查看同一文件夹（"id"）中前后的同类文件
 */
class PhotoBrowserActivity : AppBaseActivity<BaseView, PhotoFilePresenter>(), HouseFileUploadView {

    /**
     * Backing list handed to PhotoBrowserAdapter by reference; it is changed in place and the
     * adapter is notified afterwards.
     */
    private val files = mutableListOf<HouseFileBean>()
    private lateinit var adapter: PhotoBrowserAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private var model: HouseFileBean? = null
    private var parentId: String? = null

    override fun createPresenter(): PhotoFilePresenter? = PhotoFilePresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun initView() {
        setContentView(R.layout.activity_photo_browser)
        model = intent.getParcelableExtra("model")
        parentId = intent.getStringExtra("id")
        // A missing model leaves the list empty, and initData then returns before requesting
        // neighbours.
        model?.let { files.add(it) }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val recycler = findViewById<RecyclerView>(R.id.recyclerPhoto)
        recycler.layoutManager = layoutManager
        adapter = PhotoBrowserAdapter(files)
        recycler.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(recycler)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The title changes only once the snap settles, not on every intermediate scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) showTitle()
            }
        })
        showTitle()
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener { finish() }
        adapter.onItemActionListener = { bean, _ -> openOriginal(bean) }
        val file = model ?: return
        // The folder id from the intent wins over the file's own parentId; a null createdOn is
        // sent as an empty string.
        presenter?.loadAdjacentFiles(1, parentId ?: file.parentId, file.createdOn ?: "", file.id, file.fileType)
    }

    private fun showTitle() {
        val position = layoutManager.findFirstVisibleItemPosition()
        // Before the first layout findFirstVisibleItemPosition returns -1, so the title falls back
        // to item 0; an empty list gives an empty title.
        val bean = files.getOrNull(if (position < 0) 0 else position)
        findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.text = bean?.fileName ?: ""
    }

    // 查看原图或播放原视频
    private fun openOriginal(bean: HouseFileBean) {
        // fileType 2 goes to the video player; any other type opens the photo viewer.
        if (bean.fileType == 2) {
            startActivity<IjkVideoPlayerActivity>("name" to bean.fileName, "url" to bean.urlAddress)
        } else {
            startActivity<PhotoViewActivity>("url" to bean.urlAddress, "name" to bean.fileName)
        }
    }

    override fun showHouseFiles(list: List<HouseFileBean>?, parentId: String?, turnDirect: Int) {
        showHouseFilesAppended(list, parentId, turnDirect)
    }

    // loadAdjacentFiles在网络线程上交来前面的文件，回到主线程再改列表
    override fun showHouseFilesAppended(list: List<HouseFileBean>?, parentId: String?, turnDirect: Int) = runOnUiThread {
        val shownId = model?.id
        // Drops the file already shown and any file already in the list, so a repeated page adds
        // nothing.
        val added = list.orEmpty().filter { it.id != shownId && files.none { f -> f.id == it.id } }
        if (added.isEmpty()) return@runOnUiThread
        if (turnDirect == 0) {
            // 前面的文件插在当前文件之前，保持当前文件在屏幕上
            val first = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
            files.addAll(0, added)
            adapter.notifyDataSetChanged()
            layoutManager.scrollToPosition(first + added.size)
        } else {
            // Later files go to the end, which leaves existing positions and the visible page
            // unchanged.
            files.addAll(added)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showEmptyFiles() {
        // A delete callback closes the browser.
        finish()
    }

    override fun showFileError(newName: String) {
        showTitle()
    }

    override fun showLoadingDialog() = showLoading()

    override fun hideLoadDialog() = hideLoading()

    override fun showErrorInfo(msg: String?, errStats: Int) {
        if (!msg.isNullOrEmpty()) showToast(msg)
    }
}
