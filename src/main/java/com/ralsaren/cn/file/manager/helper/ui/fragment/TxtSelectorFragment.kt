/*
 * Lists the storage files of one category, picked by tab_type, in a vertical list with dividers,
 * so the user can select them and play audio entries. initView reads the arguments, builds
 * TxtSelectorAdapter and wires its listeners. onVisible sets readyToLoad and asks the host
 * FileSelectorActivity for storage permission. loadFiles then runs the FileHelper loader for the
 * tab and hands the result to the adapter. The dataLoaded and readyToLoad flags allow one load per
 * view, and onDestroyView clears them and the adapter data so a new view loads again.
 */
package com.ralsaren.cn.file.manager.helper.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.file.manager.helper.adapter.TxtSelectorAdapter
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import com.ralsaren.cn.file.manager.helper.utils.FileHelper
import com.ralsaren.cn.file.manager.helper.view.TxtSelectorView
import com.ralsaren.cn.ui.ijkplayer.AudioPlayerActivity
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.fragment_txt_selector.*

class TxtSelectorFragment : AppBaseFragment<TxtSelectorView, BasePresenter<*>>() {

  private var maxSelectCount = 0
  private var isSingle = false
  private var tabType = 0
  private var adapter : TxtSelectorAdapter? = null
  // Set by loadFiles when a load starts, so later calls return early; cleared only in
  // onDestroyView.
  private var dataLoaded = false
  // Set only by onVisible when the host is a FileSelectorActivity; loadFiles requires it and
  // clears it.
  private var readyToLoad = false
  private var isViewImage = true
  // Stays -1 when no space_size is given; it is passed on to the adapter.
  private var spaceSize: Long = -1

  override fun initView() {
    // With arguments present, a missing key reads as 0 or false, so isViewImage turns false; only
    // space_size falls back to -1. With no arguments, the field defaults stand.
    arguments?.run {
      maxSelectCount = getInt("max_select_count")
      isSingle = getBoolean("is_single")
      isViewImage = getBoolean("is_view_image")
      spaceSize = getLong("space_size", -1)
      tabType = getInt("tab_type")
    }

    val layoutManager = LinearLayoutManager(context)
    recyclerView?.layoutManager = layoutManager
    adapter = TxtSelectorAdapter(
      activity,
      maxSelectCount,
      isSingle,
      isViewImage,
      spaceSize,
      tabType
    )

    recyclerView?.adapter = adapter
    // The divider is added only when the list has no decoration yet, so an existing decoration is
    // not joined by a second one.
    if (recyclerView.getRecycler().itemDecorationCount <= 0) {
      val divider = RecycleDivider(context)
      divider.setShowFirstLine(false)
      divider.setShowLastLine(false)
      divider.setMarginLeft(DensityUtils.dipToPx(context, 25f))
      recyclerView.addRecyclerItemDecoration(divider)
    }

    setupListeners()
  }

  private fun setupListeners() {
    // Only a position of 6, the same number loadFiles uses for audio, opens AudioPlayerActivity,
    // with the model's name and path as the name and url extras. Positions 0 to 5 and any other
    // value do nothing.
    adapter?.itemClickListener = { model, selected, position ->
      when(position) {
        0, 1, 2, 3, 4, 5 -> {}
        6 ->{ // audio
          val params = arrayOf("name" to model.name, "url" to model.path)
          val intent = if (params.isNotEmpty()) {
            Intent(context, AudioPlayerActivity::class.java).also {
              it.putAllToIntent(*params)
            }
          } else {
            Intent(context, AudioPlayerActivity::class.java)
          }
          startActivity(intent)
        }
      }
    }

    // When the adapter reports the space limit would be passed, the host shows its dialog; outside
    // a FileSelectorActivity nothing happens.
    adapter?.setOnSpaceExceeded {
      activity?.run {
        if (this is FileSelectorActivity) {
          showSpaceNotFullDialog()
        }
      }
    }
  }

  // readyToLoad is set before the permission request, so loadFiles can pass its guard from then
  // on. Any other host leaves the flag false, and loadFiles then does nothing.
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
    // Unlike showLoading, this tolerates a missing view, since it also runs inside the FileHelper
    // callbacks.
    viewLoading?.run {  visibility = View.GONE; hide()}
  }

  fun loadFiles() {
    // A detached fragment returns here with both flags untouched, so a later call can still load.
    val context = this.context ?: return
    if (!dataLoaded && readyToLoad) {
      // The flags change before the FileHelper call, so any further call returns early until
      // onDestroyView resets them.
      dataLoaded = true
      readyToLoad = false

      // Each tab value picks one loader; tabType 3, for example, loads Excel files. An unmatched
      // value such as 0 loads nothing and shows no spinner, yet dataLoaded is already true.
      when (tabType) {
        1 -> {//PDF文件
          showLoading()
          FileHelper.loadPDFForSdCard(context) {
            hideLoading()
            showFiles(it)
          }
        }

        2 -> {//WORD文件
          showLoading()
          FileHelper.loadWordForSdCard(context) {
            hideLoading()
            showFiles(it)
          }

        }

        3 -> {//EXCEL文件
          showLoading()
          FileHelper.loadExcelForSdCard(context) {
            hideLoading()
            showFiles(it)
          }
        }

        4 -> {//PPT文件
          showLoading()
          FileHelper.loadPPTForSdCard(context) {
            hideLoading()
            showFiles(it)
          }
        }

        5 -> {//TXT文件
          showLoading()
          FileHelper.loadTxtForSdCard(context) {
            hideLoading()
            showFiles(it)
          }
        }

        6 -> {
          showLoading()
          FileHelper.loadAudioForSDCard(context) {
            hideLoading()
            showFiles(it)
          }
        }

        7 -> {//doc
          showLoading()
          FileHelper.loadDocForSdCard(context) {
            hideLoading()
            showFiles(it)
          }
        }
      }
    }
  }

  private fun showFiles(list: List<FileModel>) {
    adapter?.apply {
      // Every result, including an empty list, is handed to the adapter, with true as the second
      // argument.
      setData(list, true)
    }
  }

  override fun onDestroyView() {
    //reset the state
    dataLoaded = false
    readyToLoad = false
    adapter?.apply {
      setData(null, true)
    }
    super.onDestroyView()
  }

  // No presenter or view interface is created; the fragment calls FileHelper directly.
  override fun createPresenter(): BasePresenter<*>? {
    return null
  }

  override fun createViewInterface(): IBaseView? {
    return null
  }
}
