/*
 * Shows gift bag notices one at a time from the "infoList" extra, with index pointing at the
 * current notice. showInfo renders the notice at index, or closes when there is none; the close
 * icon and the confirm button both advance through showNext. Every exit, including back, goes
 * through close, which posts the message and then finishes.
 */
package com.ralsaren.cn.ui.system

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.system.adapter.GiftBagAdapter

/**
 * 礼包通知：intent的"infoList"里的通知逐条显示，通知id(1、2、3)即列表样式；
 * 最后一条关闭后通知桌面("closeGiftBag")继续弹出后面的任务
 */
class GiftBagActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    private var infoList: ArrayList<GiftBagInfoBean>? = null
    private var index = 0

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_gift_bag)
        // A missing extra leaves infoList null, and showInfo then closes at once.
        infoList = intent.getParcelableArrayListExtra("infoList")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        showInfo()
    }

    override fun initData() {
        findViewById<View>(R.id.ivClose).setOnClickListener { showNext() }
        findViewById<View>(R.id.tvConfirm).setOnClickListener { showNext() }
    }

    private fun showInfo() {
        val info = infoList?.getOrNull(index)
        if (info == null) {
            close()
            return
        }
        findViewById<TextView>(R.id.tvTitle).text = info.title
        // 每行一条礼包内容
        val lines = info.content?.split("\n")?.filter { it.isNotBlank() } ?: listOf()
        // A new adapter is made for each notice; an id that is null or not an integer falls back
        // to style 1, so "2" gives 2 and "x" gives 1.
        val adapter = GiftBagAdapter(this, info.id?.toIntOrNull() ?: 1)
        adapter.setData(lines)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun showNext() {
        // index is incremented before the bounds check, so tapping past the last notice closes
        // instead of reading beyond the list.
        index++
        if (index < (infoList?.size ?: 0)) {
            showInfo()
        } else {
            close()
        }
    }

    private fun close() {
        postMessage(131334, "closeGiftBag")
        finish()
    }

    /**
     * Back does not step to the next notice; it closes the whole queue without calling super.
     */
    override fun onBackPressed() {
        close()
    }
}
