/*
 * Lists the living rooms named by the params_string_array extra, which the scan screen passes on
 * after a transfer. initView builds the adapter from the FriendInfoBiz friend map, sets up the
 * recycler and asks LivingRoomPresenter to load those rooms. The result arrives in
 * getLivingRoomSuccess and replaces the adapter data. The OK button leads on to
 * LivingRoomActivity.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import android.widget.Button
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.extend.dpToPx
import com.ralsaren.cn.ui.space.adapter.LivingRoomAdapter
import com.ralsaren.cn.ui.space.presenter.LivingRoomPresenter
import com.ralsaren.cn.ui.space.view.ILivingRoomView
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.cn.R

class EncryptTransFailActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ILivingRoomView {
    private lateinit var adapter: LivingRoomAdapter
    private var paramStrings: Array<String>? = null

    override fun createPresenter(): LivingRoomPresenter {
        return LivingRoomPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_encrypt_trans_fail)
        // Null when the extra is absent; it is passed to the presenter unchanged.
        paramStrings = intent?.getStringArrayExtra("params_string_array")
        adapter = LivingRoomAdapter(this@EncryptTransFailActivity,
                FriendInfoBiz.getInstance().queryAllForMap(), true)
        findViewById<IEmptyRecyclerView>(R.id.recycler).run {
            layoutManager = LinearLayoutManager(this@EncryptTransFailActivity)
            // The qualified name is needed because inside run a bare adapter would mean the
            // recycler's own property.
            adapter = this@EncryptTransFailActivity.adapter
            addRecyclerItemDecoration(RecycleDivider(applicationContext).apply {
                setShowFirstDivider(false)
                setShowLastDivider(false)
                // Items are spaced by 15 dp dividers, with none above the first item or below the
                // last.
                dividerSize = 15.dpToPx
            })
        }
        (presenter as LivingRoomPresenter).loadLivingRooms(paramStrings)
    }

    override fun initData() {
        val okBtn = findViewById<Button>(R.id.okBtn)
        okBtn.setOnClickListener(OkClickListener(okBtn, 450, this))
    }

    override fun deleteSpaceSuccess(position: Int) {
    }

    override fun getLivingRoomSuccess(list: MutableList<LivingRoomNewBean>?, isRefresh: Boolean) {
        // isRefresh is not consulted, and every result goes to updateData with true.
        adapter.updateData(list, true)
    }

    override fun getLivingRoomFailed(isRefresh: Boolean) {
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

}
