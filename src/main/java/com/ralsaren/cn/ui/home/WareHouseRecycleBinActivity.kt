/*
 * Shows a paged list of recycle-bin files. The user can select files, then restore or permanently
 * delete them through RecycleBinPresenter. initData wires the title bar and bottom buttons to
 * debounced click listeners, then starts a refresh. Both refresh and load-more go through
 * loadRecycleBinPage, and the presenter answers through getRecycleBinListSuc or
 * getRecycleBinField. Selection lives in each HouseFileBean's check flag inside the adapter's
 * list, and checkSelect rebuilds the title bar and buttons from those flags. After a successful
 * restore or delete, the activity posts message 10133 and reloads page one.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.view.BaseView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.home.adapter.WareHouseRecycleBinAdapter
import com.ralsaren.cn.ui.home.presenter.RecycleBinPresenter
import com.ralsaren.cn.ui.home.view.IRecycleBinView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.activity_warehouse_recyclebin.*

class WareHouseRecycleBinActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), IRecycleBinView {

    // Read lazily from the intent extra "num", defaulting to 5, on first use in initView, where it
    // fills the restore_hint text.
    private val recycleDays: Int by lazy { intent.getIntExtra("num", 5) }

    // The nested click listeners read and modify this adapter's dataArrayList directly, so it is
    // the single holder of selection state.
    val adapter = WareHouseRecycleBinAdapter()

    // Every presenter call in this class casts presenter to RecycleBinPresenter, so this must keep
    // returning that type or those casts throw ClassCastException.
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_warehouse_recyclebin)

        val dividerItemDecoration = RecycleDivider(this)
        // Converts a 13dp gap to pixels for the divider between rows.
        dividerItemDecoration.setDividerHeight(DensityUtils.dipToPx(applicationContext, 13f))

        recycleHouseFile.addRecyclerItemDecoration(dividerItemDecoration)
        recycleHouseFile.layoutManager = LinearLayoutManager(this)
        recycleHouseFile.adapter = adapter

        // Load-more stays off until the first successful refresh turns it on in
        // getRecycleBinListSuc.
        smartRefreshLayout?.setEnableAutoLoadMore(false)
        smartRefreshLayout?.setEnableLoadMore(false)

        // Inserts the retention day count into the hint string.
        tvHint.text = resources.getString(R.string.restore_hint, recycleDays)

    }

    // Ignores repeated clicks within the interval unless the view is Checkable
    class BackClickListener(private val clickView: View, private val interval: Long,
                            private val activity: WareHouseRecycleBinActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = clickView.getLastClickTime()
            // Passes only when more than interval ms have passed since the time stored on this
            // view. For example, with 450 ms, clicks at 1000 and 1300 ms differ by 300, so the
            // second is dropped.
            if (currentTime - lastClickTime > interval || clickView is Checkable) {
                clickView.setLastClickTime(currentTime)
                (clickView as ImageButton)
                activity.finish()
            }
        }
    }

    // Marks every listed file as checked and sets the title to "all of all". It does not call
    // checkSelect, because this button is visible only after checkSelect has already switched to
    // selection mode.
    class SelectAllClickListener(private val clickView: View, private val interval: Long,
                            private val activity: WareHouseRecycleBinActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = clickView.getLastClickTime()
            if (currentTime - lastClickTime > interval || clickView is Checkable) {
                clickView.setLastClickTime(currentTime)

                var txtView = clickView as TextView
                var list = activity.adapter.dataArrayList
                for (i in list) {
                    i.setCheck(true)
                }
                activity.adapter.notifyDataSetChanged()
                // Passes the list size twice, e.g. 7 files give (7, 7), matching the checked/total
                // arguments checkSelect uses.
                activity.titleView.centerTitleView.text = activity.getString(R.string.recycle_bin_title, activity.adapter.dataArrayList.size, activity.adapter.dataArrayList.size)
            }
        }
    }

    // Clears every check flag. It then calls checkSelect, which finds zero checked and returns the
    // title bar to its normal back-button state.
    class DeselectAllClickListener(private val clickView: View, private val interval: Long,
                                 private val activity: WareHouseRecycleBinActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = clickView.getLastClickTime()
            if (currentTime - lastClickTime > interval || clickView is Checkable) {
                clickView.setLastClickTime(currentTime)

                var txtView = clickView as TextView
                var list = activity.adapter.dataArrayList
                for (i in list) {
                    i.setCheck(false)
                }
                activity.adapter.notifyDataSetChanged()
                activity.checkSelect(activity.adapter.dataArrayList)
            }
        }
    }

    // Restores the checked files immediately, with no confirmation, by sending their comma-joined
    // ids to the presenter.
    class ResetClickListener(private val clickView: View, private val interval: Long,
                             private val activity: WareHouseRecycleBinActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = clickView.getLastClickTime()
            if (currentTime - lastClickTime > interval || clickView is Checkable) {
                clickView.setLastClickTime(currentTime)

                var CustomTextView = clickView as CustomTextView

                (activity.presenter as RecycleBinPresenter).restoreRecycleBinItem(activity.getSelectedIds())
            }
        }
    }

    // Asks for confirmation before permanent deletion. The ids are gathered inside
    // onPositiveClick, so they reflect the selection at the time of confirmation.
    class DeleteClickListener(private val clickView: View, private val interval: Long,
                                   private val activity: WareHouseRecycleBinActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = clickView.getLastClickTime()
            if (currentTime - lastClickTime > interval || clickView is Checkable) {
                clickView.setLastClickTime(currentTime)

                var CustomTextView = clickView as CustomTextView

                var dialog = CommonDialog()
                dialog.show(activity, null, activity.getString(R.string.text_sure_delete_recycle_bin_file),
                        activity.getString(R.string.cancel), activity.getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        (activity.presenter as RecycleBinPresenter).deleteRecycleBinItem(activity.getSelectedIds())
                    }

                    // Cancelling sends no request and leaves the selection unchanged.
                    override fun onNegativeClick() {

                    }
                })
            }
        }
    }

    // num == 1 reloads the first page, any other value loads the page after the items already shown
    fun loadRecycleBinPage(num: Int) {
        // Derives the next page from the rows already loaded, using integer division. For example,
        // with pageSize 20 and 40 rows, the next page is 1 + 40/20 = 3; with 0 rows it is 1.
        val pageNo = if (num != 1) { 1 + adapter.itemCount / (presenter as RecycleBinPresenter).pageSize } else { 1 }
        (presenter as RecycleBinPresenter).loadRecycleBinList(pageNo)
    }

    // Joins the ids of checked files in list order with commas, e.g. checked ids 3 and 8 give
    // "3,8".
    fun getSelectedIds() : String {
        val sb = StringBuilder()
        for (file in adapter.dataArrayList) {
            if (file.isCheck) {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(file.id)
            }
        }
        return sb.toString()
    }

    protected fun newPresenter(): RecycleBinPresenter {
        return RecycleBinPresenter()
    }

    // Returns the activity itself, so the presenter's callbacks reach the IRecycleBinView
    // overrides below.
    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // Every button here uses the same 450 ms debounce window.
        titleView.leftIconView.setOnClickListener(BackClickListener(titleView.leftIconView, 450, this))

        titleView.rightTitleView.setTextColor(ContextCompat.getColor(this, R.color.text_color_blue))
        // Lets selection changes reported by the adapter refresh the title bar and buttons through
        // checkSelect.
        adapter.onListChangedListener = {
            checkSelect(it)
        }

        titleView.rightTitleView.setOnClickListener(SelectAllClickListener(titleView.rightTitleView, 450, this))

        titleView.leftExtTitleView.setOnClickListener(DeselectAllClickListener(titleView.leftExtTitleView, 450, this))

        // 恢复
        tvReset.setOnClickListener(ResetClickListener(tvReset, 450, this))
        // 彻底删除
        tvDelete.setOnClickListener(DeleteClickListener(tvDelete, 450, this))

        smartRefreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                loadRecycleBinPage(1)
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // Any value other than 1 makes loadRecycleBinPage compute the following page.
                loadRecycleBinPage(0)
            }
        })
        // Set up after the listeners so the automatic refresh reaches loadRecycleBinPage(1).
        smartRefreshLayout.autoRefresh()
    }

    // On refresh, re-enables load-more and stops the refresh spinner; otherwise stops the
    // load-more spinner. The refresh flag is passed on to setList in both cases.
    override fun getRecycleBinListSuc(fileList: List<HouseFileBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout?.setEnableLoadMore(true)
            smartRefreshLayout?.finishRefresh(0)
            adapter.setList(fileList, true)
        } else {
            adapter.setList(fileList, false)
            smartRefreshLayout?.finishLoadMore(0)
        }

        // A short page marks the end of the list, e.g. pageSize 20 and 12 returned files gives no
        // more data. A null fileList throws here.
        smartRefreshLayout.setNoMoreData((presenter as RecycleBinPresenter).pageSize > fileList!!.size)
        // Recomputes selection mode because the list contents just changed.
        checkSelect(adapter.dataArrayList)
    }

    // Counts checked files. With at least one checked, it shows select-all, a "checked of total"
    // title (e.g. 2 of 5 gives (2, 5)), the restore and delete buttons, and cancel in place of
    // back. With none checked, it shows the plain title bar and hides the selection-mode controls.
    private fun checkSelect(list: MutableList<HouseFileBean>) {
        var itemCheck = 0
        for (f in list) {
            if (f.isCheck) {
                itemCheck ++
            }
        }
        if (itemCheck > 0) {
            titleView.rightTitleView.visibility = View.VISIBLE
            titleView.centerTitleView.visibility = View.VISIBLE
            titleView.rightTitleView.setText(R.string.all_checked)
            titleView.centerTitleView.text = getString(R.string.recycle_bin_title, itemCheck, list.size)

            tvReset.visibility = View.VISIBLE
            tvDelete.visibility = View.VISIBLE

            titleView.leftTitleView.visibility = View.GONE
            titleView.leftIconView.visibility = View.GONE
            titleView.leftExtTitleView.visibility = View.VISIBLE
            titleView.leftExtTitleView.setText(R.string.cancel)
        } else {
            titleView.rightTitleView.visibility = View.GONE
            titleView.centerTitleView.visibility = View.GONE
            tvReset.visibility = View.GONE
            tvDelete.visibility = View.GONE

            titleView.leftTitleView.visibility = View.VISIBLE
            titleView.leftIconView.visibility = View.VISIBLE
            titleView.leftExtTitleView.visibility = View.GONE
        }

    }

    // Failure callback: stops both spinners so the list is not left in a loading state.
    override fun getRecycleBinField() {
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }

    // Restored files leave the bin, so page one is reloaded after notifying listeners with message
    // 10133.
    override fun restoreRecycleBinSuc() {
        postMessage(10133)
        loadRecycleBinPage(1)
    }

    // Deletion follows the same path as restore: post 10133, then reload page one.
    override fun deleteRecycleBinSuc() {
        postMessage(10133)
        loadRecycleBinPage(1)
    }

    // Shows the message as a toast; the code argument is not used.
    override fun showErrorInfo(msg: String?, code: Int) {
        ToastUtil.showToast(this, msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }
}
