/*
 * Shows the app store as sections of apps grouped by category and lets a logged-in user add one
 * app or every not-yet-added app in a section. A pull-to-refresh asks AppStorePresenter to load
 * the store. The refresh starts on its own in initData and again on message 12135.
 * getAppStoreDataSuc groups the apps by appType into AppStoreTypeBean sections, puts a "necessary"
 * section first when one exists, and hands them to the adapter. A successful add comes back in
 * appStoreAddSuc, which flags the added apps in the adapter's data, redraws the list and posts
 * message 101010.
 */
package com.ralsaren.cn.ui.appstore

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.AppStoreBean
import com.ralsaren.cn.bean.AppStoreReq
import com.ralsaren.cn.bean.AppStoreTypeBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.appstore.adapter.AppStoreAdapter
import com.ralsaren.cn.ui.appstore.presenter.AppStorePresenter
import com.ralsaren.cn.ui.appstore.view.IAppStoreView
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_appstore.*

//AppStore应用商店
class AppStoreActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), IAppStoreView{

    // The casts to AppStorePresenter in refreshData and addApp hold because the presenter is
    // always built here through newPresenter.
    override fun createPresenter(): BasePresenter<*> {
       return newPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_appstore)

        adapter = AppStoreAdapter(applicationContext)
        val layoutManager = LinearLayoutManager(applicationContext)
        recycler?.layoutManager = layoutManager
        recycler?.adapter = adapter

        val divider = RecycleDivider(applicationContext)
        divider.setDrawFirst(true)
        divider.setDrawLast(true)
        divider.setSpacing(DensityUtils.dpToPx(applicationContext, 20f))
        recycler.addItemDecoration(divider)

        // Only pull-to-refresh is used, because the whole store arrives in one response and there
        // is nothing more to load.
        smartRefreshLayout?.setEnableAutoLoadMore(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            refreshData()
        })

        // Adding needs a non-empty token; without one a login toast is shown. An app whose id is
        // null is ignored.
        adapter.itemClickListener = setItemClickListener@{ item, position ->
            if (AppHelper.getToken().isEmpty()){
                showToastRes(R.string.text_please_login)
                return@setItemClickListener
            }
            val appid = item.id
            appid?.let { addApp(it) }
        }

        adapter.typeAddListener = setTypeAddListener@{ list, position ->
            if (AppHelper.getToken().isEmpty()){
                showToastRes(R.string.text_please_login)
                return@setTypeAddListener
            }

            // Joins the ids that are not blank and whose appHave is 0. For example, ids a, b, c
            // with appHave 0, 1, 0 give "a,c," and then "a,c" once the trailing comma is removed.
            val stringBuffer = StringBuffer()
            list?.forEach {
                if (!it.id.isNullOrBlank() && it.appHave == 0){
                    stringBuffer.append(it.id).append(",")
                }
            }
            // If every app is blank or already added, no request is sent.
            if (stringBuffer.isNotEmpty()){
                stringBuffer.deleteCharAt(stringBuffer.length - 1)
                addApp(stringBuffer.toString())
            }
        }

        setupSearchEntry()
    }

    // Called by the refresh listener. The result arrives in getAppStoreDataSuc or
    // getAppStoreDataFailed, and both of them end the refresh.
    fun refreshData(){
        (presenter as AppStorePresenter).loadAppStore(AppHelper.getToken())
    }

    // appid holds a single id or a comma-separated list. Item and position are passed as null, so
    // appStoreAddSuc here works only from the returned list.
    private fun addApp(appid: String){
        (presenter as AppStorePresenter).addAppStore(AppHelper.getToken(), appid, null, null)
    }

    private fun setupSearchEntry() {
        lyIndexSearch.setOnClickListener {
            startActivity(Intent(applicationContext, AppStoreSearchActivity::class.java))
        }
    }

    private lateinit  var adapter: AppStoreAdapter

    override fun initData() {
        // Starts the refresh listener, so the first load also goes through refreshData.
        smartRefreshLayout.autoRefresh()
    }

    protected fun newPresenter(): AppStorePresenter = AppStorePresenter()

    override fun getRegisterFlag(): Byte {
        return 1
    }
    override fun createViewInterface(): IBaseView = this
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }
    override fun showLoadingDialog() { showLoading3() }
    override fun hideLoadDialog() { hideLoading() }


    override fun getAppStoreDataSuc(list: AppStoreReq?) {
        // The refresh is finished first so the spinner stops even when the response is null.
        smartRefreshLayout.finishRefresh(0)
        list?.let {
            // Apps with a null appType are grouped under "other", which later gets the text_other
            // label.
            val hashmap = hashMapOf<String, MutableList<AppStoreBean>>()
            it.appstoreList?.forEach {
                val type = it.appType ?: "other"
                val list = hashmap[type]
                if (list == null){
                    hashmap[type] = mutableListOf(it)
                }else{
                    list.add(it)
                }
            }

            val arrayList = arrayListOf<AppStoreTypeBean>()
            // The necessary section is added before the category sections so it always comes
            // first.
            if (!it.necessarylist.isNullOrEmpty()){
                val necessaryList = AppStoreTypeBean()
                necessaryList.appType = "necessary"
                necessaryList.appTypeName = getString(R.string.necessary)
                necessaryList.list = it.necessarylist as MutableList<AppStoreBean>?
                arrayList.add(necessaryList)
            }

            // Category sections follow the HashMap's iteration order, not the order of the type
            // numbers.
            hashmap.forEach {
                val item = AppStoreTypeBean()
                item.appType = it.key
                // Type codes "1" to "5" get their own labels. Any other key, including "other",
                // gets text_other.
                when(item.appType){
                    "1" -> item.appTypeName = getString(R.string.life_service)
                    "2" -> item.appTypeName = getString(R.string.mall_shopping)
                    "3" -> item.appTypeName = getString(R.string.av_reading)
                    "4" -> item.appTypeName = getString(R.string.news_info)
                    "5" -> item.appTypeName = getString(R.string.efficient_tool)
                    else -> item.appTypeName = getString(R.string.text_other)
                }
                item.list = it.value
                arrayList.add(item)
            }
            adapter.setData(arrayList, true)
        }
    }

    override fun getAppStoreSearchDataSuc(list: List<AppStoreBean>?) {

    }

    override fun getAppStoreDataFailed() {
        smartRefreshLayout.finishRefresh(0)
    }

    override fun appStoreAddSuc(list: List<AppStoreBean>?, item: AppStoreBean?, position: Int?) {
        showToastRes(R.string.add_success)
        // Collects the non-blank ids that the add response returned.
        val appid = arrayListOf<String>()
        list?.forEach {
            if (!it.id.isNullOrBlank()){
                appid.add(it.id!!)
            }
        }

        if (appid.isNotEmpty()){
            //更新列表的数据
            val dt = adapter.getDataArrayList()
            // Every section is scanned, so an app listed both under necessary and under its
            // category is flagged in both places.
            dt.forEach {
                it.list?.forEach {
                    if (appid.contains(it.id)){
                        it.appHave = 1
                    }
                }
            }
        }
        // Redraws the whole list even when no ids came back, because a section add can touch rows
        // in several sections.
        adapter.notifyDataSetChanged()
        postMessage(101010)
    }

    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        // Message 12135 is posted by AppStoreSearchActivity after an add, so this list reloads and
        // shows the new state.
        when(event?.what){
            12135 ->{
                smartRefreshLayout.autoRefresh()
            }
        }
    }
}
