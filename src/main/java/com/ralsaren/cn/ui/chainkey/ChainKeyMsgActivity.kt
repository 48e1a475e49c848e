/*
 * Shows a paged list of messages in a RecyclerView with pull-to-refresh and load-more, backed by a
 * ChainKeyMsgPresenter. Refresh resets pageNum to 1 and load-more raises it; both go through
 * requestMsgList. The presenter answers through getChainKeyMsgSuc or getChainKeyMsgFailed, which
 * close the spinner and decide whether load-more stays on. Item taps open RequestFindKeyActivity
 * with the item's fields. Deletes go to the presenter and come back as deleteMsgSuc with the row
 * to remove, and message events mark matching rows as read.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ChainKeyMsgBean
import com.ralsaren.cn.extend.dpToPx
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.chainkey.adapter.ChainKeyMsgAdapter
import com.ralsaren.cn.ui.chainkey.presenter.ChainKeyMsgPresenter
import com.ralsaren.cn.ui.chainkey.view.IChainKeyMsgView
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.activity_chain_key_msg.*

class ChainKeyMsgActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IChainKeyMsgView {

  // Created in initView, so every later use goes through a null-safe call.
  private var adapter: ChainKeyMsgAdapter? = null
  // One-based page index that requestMsgList sends; refresh puts it back to 1.
  private var pageNum: Int = 1

  // Delegates to initWindow, so the presenter is always a ChainKeyMsgPresenter, which the casts in
  // this class depend on.
  override fun createPresenter(): BasePresenter<*> {
    return initWindow()
  }

  override fun initView() {
    setContentView(R.layout.activity_chain_key_msg)

    recyclerViewMsg.layoutManager = LinearLayoutManager(this)
    val divider = RecycleDivider(applicationContext)
    divider.setShowFirstDivider(true)
    divider.setShowLastDivider(true)
    // The divider also shows above the first and below the last row; 5 dp is converted to pixels.
    divider.setDividerHeight(5.dpToPx)
    recyclerViewMsg.addRecyclerItemDecoration(divider)

    adapter = ChainKeyMsgAdapter()
    recyclerViewMsg.adapter = adapter

    smartRefreshLayout?.setEnableRefresh(true)
    // Load-more starts off and is switched on only by a successful refresh, so a later page is
    // never requested before page 1 has loaded.
    smartRefreshLayout?.setEnableLoadMore(false)
    // The counter is raised before the request; a failed load-more steps pageNum back in
    // getChainKeyMsgFailed.
    smartRefreshLayout.setOnLoadMoreListener {
      pageNum++
      requestMsgList()
    }
    smartRefreshLayout.setOnRefreshListener {
      pageNum = 1
      requestMsgList()
    }

    // Must run after the adapter is assigned, or the adapter?.let blocks inside would skip their
    // setup.
    setupListeners()
  }

  private fun setupListeners() {
    val leftTitleView = titleView.leftTitleView
    leftTitleView.setOnClickListener(LeftTitleClickListener(leftTitleView, 450L, this))
    val leftIconView = titleView.leftIconView
    leftIconView.setOnClickListener(LeftIconClickListener(leftIconView, 450L, this))


    adapter?.let {
      // Sends type 1 with the item's picture fields, and puts the item id under both "id" and
      // "params_header_id".
      it.itemClickAction = { item, _ ->
        val type = 1
        val id = item.id
        val headerUrl = item.pictureUrl
        val headerUrlTime = item.prictureTime
        val params = arrayOf("type" to type, "id" to id, "headerUrl" to headerUrl, "headerUrlTime" to headerUrlTime, "params_header_id" to item.id)
        if (params.isNotEmpty()) {
          val intent = Intent(applicationContext, RequestFindKeyActivity::class.java)
          putAllToIntent(intent, params)
          startActivity(intent)
        } else {
          startActivity(Intent(applicationContext, RequestFindKeyActivity::class.java))
        }
      }
    }

    adapter?.let {
      // Rows without an id are ignored; the position is passed along so deleteMsgSuc removes the
      // same row.
      it.itemDeleteAction = { item, position ->
        if (item.id != null) {
          (presenter as ChainKeyMsgPresenter).deleteMessage(item.id!!, position)
        }
      }
    }
  }


  // Reads pageNum at call time, so both listeners change it before calling this.
  private fun requestMsgList() {
    (presenter as ChainKeyMsgPresenter).loadMsgPage(pageNum)
  }

  override fun onMessageEvent(message: Message?) {
    val messageId = message?.what
    // Only events with what 10127 are handled, and obj must be the message id as a String.
    if (messageId != null && messageId == 10127) {
      val id = message?.obj as? String
      if (id != null) {
        adapter?.let {
          if (it.data != null) {
            // Every row is checked, so each row with a matching id is set read and redrawn at its
            // own index.
            it.data.forEachIndexed { index, chainKeyMsgBean ->
              if (id == chainKeyMsgBean.id) {
                chainKeyMsgBean.readStatus = 1
                adapter?.notifyItemChanged(index)
              }
            }
          }
        }
      }
    }
  }

  protected fun initWindow(): ChainKeyMsgPresenter {
    return ChainKeyMsgPresenter()
  }

  override fun createViewInterface(): IBaseView {
    return this
  }

  override fun initData() {
    // autoRefresh fires the refresh listener, which sets pageNum to 1 and loads the first page.
    smartRefreshLayout.autoRefresh()
  }

  override fun deleteMsgSuc(position: Int) {
    adapter?.removeItem(position)
  }

  // With a pageSize of 10, a page of 10 keeps load-more on and a page of 7 turns it off, as does
  // null. A refresh turns load-more on first, so this check can turn it back off.
  override fun getChainKeyMsgSuc(infos: List<ChainKeyMsgBean>?, isRefresh: Boolean) {
    if (isRefresh) {
      smartRefreshLayout.finishRefresh(0)
      smartRefreshLayout.setEnableLoadMore(true)
    } else {
      smartRefreshLayout.finishLoadMore(0)
    }
    if (infos != null) {
      if (infos.size < (presenter as ChainKeyMsgPresenter).pageSize) {
        smartRefreshLayout.setEnableLoadMore(false)
      }
    } else {
      smartRefreshLayout.setEnableLoadMore(false)
    }
    adapter?.setData(infos, isRefresh)
  }


  // A failed refresh leaves pageNum and the load-more setting as they were. A failed load-more
  // from page 3 goes back to 2, and pageNum never drops below 1.
  override fun getChainKeyMsgFailed(isRefresh: Boolean) {
    if (isRefresh) {
      smartRefreshLayout.finishRefresh(0)
    } else {
      smartRefreshLayout.finishLoadMore(0)
      if (pageNum > 1) {
        pageNum--
      }
    }
  }

  override fun showErrorInfo(msg: String?, code: Int) {
    showToast(msg)
  }

  override fun showLoadingDialog() {
    showLoading3()
  }

  override fun hideLoadDialog() {
    hideLoading()
  }

  override fun getRegisterFlag(): Byte {
    return 1
  }

  // Closes the screen only if more than delayMillis has passed since the click time stored on the
  // view. With a last click at 1000 ms and a delay of 450, a click at 1300 is dropped and one at
  // 1500 closes the screen. The new time is stored first.
  class LeftTitleClickListener(private val clickedView: View, private val delayMillis: Long,
                               private val activity: ChainKeyMsgActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
      val currentClickTime = System.currentTimeMillis()
      val lastClickTime = clickedView.getLastClickTime()
      if (currentClickTime - lastClickTime > delayMillis || clickedView is Checkable) {
        clickedView.setLastClickTime(currentClickTime)
        (clickedView as TextView)
        activity.finish()
      }
    }
  }

  // Same throttle as LeftTitleClickListener, applied to the back icon.
  class LeftIconClickListener(private val clickedView: View, private val delayMillis: Long,
                              private val activity: ChainKeyMsgActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
      val currentClickTime = System.currentTimeMillis()
      val lastClickTime = clickedView.getLastClickTime()
      if (currentClickTime - lastClickTime > delayMillis || clickedView is Checkable) {
        clickedView.setLastClickTime(currentClickTime)
        (clickedView as ImageButton)
        activity.finish()
      }
    }
  }

}
