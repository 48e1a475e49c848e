/*
 * Takes the label, password, remark text, repeated password and friend list handed over through
 * the launching intent, shows the friends in a three-column grid and asks how many of them are
 * needed. On confirm the typed count must parse to a whole number from one up to the friend count.
 * Only then is everything passed to the presenter, with the confirm button disabled for the
 * request. A presenter error re-enables the button and shows a toast. Success opens
 * ChainKeyManagerActivity.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.ui.chainkey.adapter.SelectedPersonAdapter
import com.ralsaren.cn.ui.chainkey.presenter.ChainKeySetPersonPresenter
import com.ralsaren.cn.ui.chainkey.view.IChainKeySetPersonView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.CommonEdittext

/**
 * 设置私钥访问人
 */
class ChainKeySetPersonActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IChainKeySetPersonView {

    /**
     * Filled from intent extras in initView and forwarded unchanged on confirm; null values are
     * sent as empty strings, except mnemonicWord, which is passed as it is.
     */
    private var labelContent: String? = null
    private var pwd: String? = null
    private var mnemonicWord: String? = null
    private var againPwd: String? = null
    private var friends: ArrayList<FriendModel>? = null

    private lateinit var adapter: SelectedPersonAdapter

    override fun createPresenter(): BasePresenter<*> = initWindow()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        labelContent = intent.getStringExtra("params_label")
        pwd = intent.getStringExtra("params_pwd")
        mnemonicWord = intent.getStringExtra("params_remark")
        againPwd = intent.getStringExtra("params_again_pwd")
        // An absent extra leaves friends null, which the upper-bound check counts as zero friends,
        // so every entered count is then rejected.
        friends = intent.getSerializableExtra("params_friends") as ArrayList<FriendModel>?
        setContentView(R.layout.activity_chain_key_set_person)
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        // Three columns per row.
        recycler?.layoutManager = GridLayoutManager(applicationContext, 3)
        adapter = SelectedPersonAdapter(applicationContext)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter.setData(friends, true)
        initListeners()
    }

    override fun initData() {

    }

    private fun initListeners() {
        findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.setOnClickListener { finish() }
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener { finish() }

        findViewById<CustomTextView>(R.id.tvOk)?.setOnClickListener(View.OnClickListener {
            // Rapid repeat taps are dropped before any validation runs.
            if (ClickThrottle.isFrequentClick()) return@OnClickListener
            val text = findViewById<CommonEdittext>(R.id.commonPersonNum).getText()

            if (text.isNullOrBlank()) {
                findViewById<CommonEdittext>(R.id.commonPersonNum).setErrorMsg(R.string.min_person_must_over_one)
                return@OnClickListener
            }
            // toIntOrNull yields null on non-digit or overflowing text, which is rejected below
            // together with counts under one.
            val num = text!!.toIntOrNull()
            if (num == null || num < 1) {
                findViewById<CommonEdittext>(R.id.commonPersonNum).setErrorMsg(R.string.min_person_must_over_one)
                return@OnClickListener
            }

            // Upper bound example: with 4 friends, "5" fails with a message formatted with 4,
            // while "4" passes.
            if (num > (friends?.size ?: 0)) {
                findViewById<CommonEdittext>(R.id.commonPersonNum).setErrorMsg(getString(R.string.max_person_must_less_x, friends?.size ?: 0))
                return@OnClickListener
            }

            // Blocks a second submission while the request runs; only showErrorInfo turns the
            // button back on.
            it.isEnabled = false
            // The raw text string is sent to the presenter, not the parsed num.
            val userId = AppUtils.getUserId()
            (presenter as ChainKeySetPersonPresenter).addChainKey2(userId, labelContent ?: "", pwd ?: "", mnemonicWord, againPwd
                    ?: "", text, friends)
        })
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        // Lets the user retry after a failed request.
        findViewById<CustomTextView>(R.id.tvOk)?.isEnabled = true
        showToast(msg)
    }

    protected fun initWindow(): ChainKeySetPersonPresenter {
        return ChainKeySetPersonPresenter()
    }

    override fun showLoadingDialog() {
        showLoadingNotCancelable()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * The manager screen is started on top; this activity is not finished here.
     */
    override fun addChainKeySuc() {
        startActivity(Intent(applicationContext, ChainKeyManagerActivity::class.java))
    }
}
