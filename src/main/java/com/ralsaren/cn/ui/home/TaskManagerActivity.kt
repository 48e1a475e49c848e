/*
 * Shows the user's task list over a blurred wallpaper, with pull-to-refresh and a close action on
 * each item. TaskManagerPresenter is created through createPresenter, and the activity acts as its
 * view. initData starts an automatic refresh, and its listener calls loadTasks for the first load
 * and for every pull after it. The presenter reports back through getTaskSuc or getTaskFailed, and
 * both finish the refresh. Closing an item calls the presenter's deleteTask2, and closeTaskSuc
 * then removes that row. A message whose what is 12136 reloads the wallpaper.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.view.BaseView
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.TaskBean
import com.ralsaren.cn.ui.home.adapter.TaskManagerAdapter
import com.ralsaren.cn.ui.home.presenter.TaskManagerPresenter
import com.ralsaren.cn.ui.home.view.ITaskManagerView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.Analytics
import com.ralsaren.cn.widget.BlurTransformation
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.smarx.notchlib.NotchScreenManager
import kotlinx.android.synthetic.main.activity_task_manager.*

class TaskManagerActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ITaskManagerView {

    // loadTasks and the close listener cast presenter to TaskManagerPresenter, so this method must
    // keep returning that type.
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    private lateinit var adapter: TaskManagerAdapter
    private val pageName = "taskmanager"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is fixed to portrait only below Android O, and it is requested before
        // super.onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun initView() {
        setContentView(R.layout.activity_task_manager)
        NotchScreenManager.getInstance().setDisplayInNotch(this)
        Analytics.onPageStart(pageName)
        loadWallpaper()
        // The theme is read from a per-user key, user id plus "_system_theme", with 1 as the
        // default, and the adapter gets it once at construction.
        val theme = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.userId + "_system_theme", 1)
        adapter = TaskManagerAdapter(applicationContext, theme)
        val layoutManager = LinearLayoutManager(applicationContext)
        recycler?.layoutManager = layoutManager


        recycler?.adapter = adapter
        val divider = RecycleDivider(applicationContext)
        divider.setShowFirstDivider(true)
        divider.setShowLastDivider(true)
        divider.setDividerSize(resources.getDimensionPixelSize(R.dimen.my_service_divider))
        recycler.addRecyclerItemDecoration(divider)

        // Load-more is turned off, so the list only changes on pull-to-refresh or after an item is
        // closed.
        smartRefreshLayout?.setEnableAutoLoadMore(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener { _ ->
            loadTasks()
        }
        // A null deviceLogId is sent as an empty string, and the row position is passed along so
        // that closeTaskSuc can remove the same row.
        adapter.onCloseListener = { item, position ->
            (presenter as TaskManagerPresenter).deleteTask2(item.deviceLogId?:"", position)
        }
    }

    private fun loadWallpaper() {
        //设置背景
        val bgId = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.userId
                + "_system_wallpaper", 5)
        // The per-user wallpaper id defaults to 5. An id of -1 loads the bundled wallpaper5 image,
        // and any other id is looked up as a string key in FileHelper2.mapFile(). Both paths apply
        // the same blur.
        if (bgId == -1) {
            Glide.with(this)
                    .load(R.mipmap.system_wallpaper5)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(this)))
                    .into(ivTaskBg)
        } else {
            val bg = FileHelper2.mapFile()[bgId.toString()]
            Glide.with(this)
                    .load(bg)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(this)))
                    .into(ivTaskBg)
        }
    }

    private fun loadTasks() {
        (presenter as TaskManagerPresenter).loadTaskList(AppUtils.userId)
    }

    override fun onMessageEvent(event: Message) {
        if (event.what == 12136) {
            loadWallpaper()
        }
    }



    protected fun initWindow(): TaskManagerPresenter {
        return TaskManagerPresenter()
    }






    override fun createViewInterface(): IBaseView {
        return this
    }

    // autoRefresh fires the refresh listener, so the first task load goes through loadTasks like a
    // manual pull.
    override fun initData() {
        smartRefreshLayout.autoRefresh()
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

    override fun getTaskSuc(list: List<TaskBean>?) {
        smartRefreshLayout?.finishRefresh()
        // The true flag is passed with the new list on every successful load, whether it came from
        // the first refresh or a pull.
        adapter.setData(list, true)
    }

    override fun getTaskFailed() {
        smartRefreshLayout?.finishRefresh()
    }

    // After the row at position is removed, the whole adapter is notified, so every visible row
    // rebinds.
    override fun closeTaskSuc(position: Int) {
        adapter.removeItem(position)
        adapter.notifyDataSetChanged()
    }

}
