/*
 * Shows the videos found on storage in a grid, four columns unless the arguments set another
 * count, so the user can select them within a count and space limit, and opens a player on click.
 * Loading follows the same handshake as the document tab: onVisible sets readyToLoad and asks the
 * host FileSelectorActivity for storage permission. loadFiles runs only when that flag is set and
 * no load has happened yet. onDestroyView clears both flags and the adapter so a new view loads
 * again.
 */
package com.ralsaren.cn.file.manager.helper.ui.fragment

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.file.manager.helper.adapter.VideoSelectorAdapter
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import com.ralsaren.cn.file.manager.helper.utils.FileHelper
import com.ralsaren.cn.file.manager.helper.view.VideoSelectorView
import com.ralsaren.cn.ui.ijkplayer.IjkVideoPlayerActivity
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.fragment_video_selector.*

class VideoSelectorFragment : AppBaseFragment<VideoSelectorView, BasePresenter<*>>() {

  private var spanCount = 4
  private var maxSelectCount = 0
  private var isSingle = false
  private var adapter : VideoSelectorAdapter? = null
  private var dataLoaded = false
  private var readyToLoad = false
  private var isViewImage = true
  private var spaceSize: Long = -1

  override fun initView() {
    arguments?.run {
      // A missing "video_span_count" keeps the default of 4.
      spanCount = getInt("video_span_count", spanCount)
      // When arguments exist, a missing key reads as 0 or false, so isViewImage turns false;
      // space_size falls back to -1.
      maxSelectCount = getInt("max_select_count")
      isSingle = getBoolean("is_single")
      isViewImage = getBoolean("is_view_image")
      spaceSize = getLong("space_size", -1)
    }

    val gridLayoutManager = GridLayoutManager(context, spanCount)
    recyclerView.layoutManager = gridLayoutManager
    adapter = VideoSelectorAdapter(activity, maxSelectCount, isSingle, isViewImage, spaceSize)

    recyclerView.adapter = adapter
    // A spacing decoration is added only when the list has none yet, so an existing one is not
    // doubled.
    if (recyclerView.getRecycler().itemDecorationCount <= 0) {
      val diff = RecycleViewDivider(2, 0, DensityUtils.dipToPx(context, 4f), 0, 0)
      recyclerView.addRecyclerItemDecoration(diff)
    }

    setupListeners()
  }

  private fun setupListeners() {
    // Every click opens IjkVideoPlayerActivity with the model's name and path as the name and url
    // extras; the position argument is not used.
    adapter?.itemClickListener = { model, position ->
      val params = arrayOf("name" to model.name, "url" to model.path)
      val intent = if (params.isNotEmpty()) {
        Intent(context, IjkVideoPlayerActivity::class.java).also {
          it.putAllToIntent(*params)
        }
      } else {
        Intent(context, IjkVideoPlayerActivity::class.java)
      }
      startActivity(intent)
    }

    // Shows the host's space dialog when the adapter reports the limit would be passed; other
    // hosts ignore it.
    adapter?.setOnSpaceExceeded {
      activity?.run {
        if (this is FileSelectorActivity) {
          showSpaceNotFullDialog()
        }
      }
    }
  }

  // Setting readyToLoad before requesting permission lets a following loadFiles call pass its
  // guard.
  override fun onVisible() {
    activity?.run {
      if (this is FileSelectorActivity) {
        //开启界面后需要加载数据
        readyToLoad = true
        this.requestStoragePermission()
      }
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

  fun loadFiles() {
    val context = this.context ?: return
    // Both flags change before the FileHelper call, so repeated calls return early until
    // onDestroyView resets them.
    if (!dataLoaded && readyToLoad) {
      dataLoaded = true
      readyToLoad = false

      showLoading()
      FileHelper.loadVideoForSDCard(context) {
        hideLoading()

        // An empty result leaves the adapter as it is, which after onDestroyView means the null
        // data it was given.
        if (it.isNotEmpty()) {
          adapter?.apply {
            setData(it, true)
          }
        }
      }
    }
  }

  // Clearing the flags before super makes the next view load its videos again.
  override fun onDestroyView() {
    //reset the state
    dataLoaded = false
    readyToLoad = false
    adapter?.apply {
      setData(null, true)
    }
    super.onDestroyView()
  }

  // No presenter or view interface is used; loading goes through FileHelper directly.
  override fun createPresenter(): BasePresenter<*>? {
    return null
  }

  override fun createViewInterface(): IBaseView? {
    return null
  }
}
