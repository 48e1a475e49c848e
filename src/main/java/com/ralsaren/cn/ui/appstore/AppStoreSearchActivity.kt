/*
 * Searches the app store by keyword and shows the matches in a four-column grid, where a logged-in
 * user can add one app per tap. Pressing the keyboard's search action hides the keyboard and calls
 * searchApps, and the results come back in getAppStoreSearchDataSuc. A tap sends the app's id, the
 * item and its position to the presenter. appStoreAddSuc then flags that item and redraws only its
 * cell. It also posts 101010 and 12135, and AppStoreActivity reloads on 12135.
 */
package com.ralsaren.cn.ui.appstore

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.GridLayoutManager
import android.view.inputmethod.EditorInfo
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.AppStoreBean
import com.ralsaren.cn.bean.AppStoreReq
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.appstore.adapter.AppStoreItemAdapter
import com.ralsaren.cn.ui.appstore.presenter.AppStorePresenter
import com.ralsaren.cn.ui.appstore.view.IAppStoreView
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_appstore_search.*

class AppStoreSearchActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IAppStoreView {

    private lateinit var adapter: AppStoreItemAdapter
    override fun initView() {
        setContentView(R.layout.activity_appstore_search)
        adapter = AppStoreItemAdapter(applicationContext)
        // Four apps per row.
        var manager = GridLayoutManager(applicationContext, 4)
        recycler.layoutManager = manager
        adapter = AppStoreItemAdapter(applicationContext)
        recycler.adapter = adapter
        val spacing = DensityUtils.dpToPx(applicationContext, 18f)
        val divider = RecycleViewDivider(2, 0, spacing, 0, 0)
        recycler.addRecyclerItemDecoration(divider)

        // The item and position go with the request so appStoreAddSuc can update just that cell.
        // Without a token a login toast is shown instead.
        adapter.itemClickListener = setItemClickListener@{ item, position->
            if (AppHelper.getToken().isEmpty()){
                showToastRes(R.string.text_please_login)
                return@setItemClickListener
            }
            item.id?.let {
                (presenter as AppStorePresenter).addAppStore(AppHelper.getToken(), it, item, position)
            }
        }
    }

    // A null or blank key sends no request and leaves the current results as they are.
    fun searchApps(key: String?){
         if (!key.isNullOrBlank()){
             (presenter as AppStorePresenter).searchAppStore(AppHelper.getToken(), key)
         }
    }

    override fun initData() {
        // The title bar's right view closes the screen.
        custom_title_bar.rightTitleView.setOnClickListener {
            finish()
        }

        iv_clear.setOnClickListener {
            edt_search_content.setText("")
        }

        // Only the search action is handled. Other actions return false so the default handling
        // still runs.
        edt_search_content.setOnEditorActionListener{ v, actionId, event->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                hideSoftInput(this@AppStoreSearchActivity)
                searchApps(edt_search_content.text.toString())
                true
            } else
                false
        }
    }

    // The casts to AppStorePresenter in this class hold because the presenter comes from
    // initWindow.
    override fun createPresenter(): BasePresenter<*> = initWindow()

    override fun createViewInterface(): IBaseView = this
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    protected fun initWindow(): AppStorePresenter {
        return AppStorePresenter()
    }

    override fun getAppStoreDataSuc(list: AppStoreReq?) {
    }
    override fun getAppStoreSearchDataSuc(list: List<AppStoreBean>?) {
        adapter.setData(list, true)
    }
    override fun getAppStoreDataFailed() {
    }
    override fun appStoreAddSuc(list: List<AppStoreBean>?, item: AppStoreBean?, position: Int?) {
        showToastRes(R.string.add_success)
        // Marks the tapped app as added so its cell can show that once it is redrawn.
        item?.appHave = 1
        // A null or -1 position skips the redraw.
        if (position != null && position != -1)
            adapter.notifyItemChanged(position)
        postMessage(101010)
        // Message 12135 makes AppStoreActivity refresh its list.
        postMessage(12135)
    }
}
