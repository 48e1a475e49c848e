package com.ralsaren.cn.ui.copyright

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.ui.copyright.fragment.CopyrightCertificateFragment
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.ContainsEmojiEditText

class SearchDepositActivity : AppBaseActivity<BaseView, BasePresenter<*>>(),
    TextView.OnEditorActionListener {

    private lateinit var copyrightCertificateFragment: CopyrightCertificateFragment

    override fun initView() {
        setContentView(R.layout.activity_copyright_deposit_search)
        findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        copyrightCertificateFragment = CopyrightCertificateFragment()
        val args = Bundle()
        args.putString("operation_type", "search")
        copyrightCertificateFragment.arguments = args
        // The fragment field is assigned here, so onEditorAction relies on initView having already
        // run.
        fragmentTransaction.replace(R.id.frameCopyrightSearch, copyrightCertificateFragment)
        fragmentTransaction.commit()
    }

    override fun initData() {
        findViewById<ContainsEmojiEditText>(R.id.edt_search_content).setOnEditorActionListener(this)
        findViewById<TitleBarLayout>(R.id.titleView).getRightTitleView().setOnClickListener {
            finish()
        }
    }

    /**
     * The search action is consumed whether or not the keyword passes validation. Any other action
     * returns false, so the editor handles it normally.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput(this@SearchDepositActivity)
            val keyword = findViewById<ContainsEmojiEditText>(R.id.edt_search_content).text.toString()
            if (AppUtils.instance.isValidInput(keyword)) {
                // The keyword comes first and the page second, and every new search starts at page
                // 1.
                copyrightCertificateFragment.loadFilesByType(keyword, 1)
            }
            return true
        }
        return false
    }

    /**
     * No presenter or view interface is used; the fragment does its own loading.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

}
