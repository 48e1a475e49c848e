/*
 * Search screen for spaces. initView builds a SpaceSearchFragment from two fixed flags and the
 * caller's "type" extra, then commits it into the container. initData wires the clear icon, the
 * close button and the keyboard's search action. Keywords that pass AppUtils.isValidText go to the
 * fragment's searchSpace method. initData finds its views in the layout set by initView, so it
 * must run after initView.
 */
package com.ralsaren.cn.ui.space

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
import com.ralsaren.cn.ui.space.fragment.SpaceSearchFragment
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.ContainsEmojiEditText

class MySpaceSearchActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener {

    private lateinit var spaceFragment: SpaceSearchFragment


    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_space_search_list)
        // This is null when the caller sent no "type" extra, and it is passed into the bundle
        // unchanged, so the fragment receives the same null.
        val type = intent.getStringExtra("type")

        val beginTransaction = supportFragmentManager.beginTransaction()
        spaceFragment = SpaceSearchFragment()
        val bundle = Bundle()
        // The arguments are put on the fragment before the transaction that adds it is committed,
        // so the fragment can read them from the start.
        bundle.putBoolean("search", true)
        bundle.putBoolean("params_is_creator", true)
        bundle.putString("type", type)
        spaceFragment.arguments = bundle
        beginTransaction.replace(R.id.spaceSearchLayout, spaceFragment)
        beginTransaction.commit()
    }

    override fun initData() {
        val iv_clear = findViewById<ImageView>(R.id.iv_clear)
        // The clear icon is shown from the start, whatever the field holds.
        iv_clear.visibility = View.VISIBLE
        val cTitle = findViewById<TitleBarLayout>(R.id.customTitleBar)
        cTitle.rightTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the field starts no new search, so the earlier results stay until the
                // next search action.
                findViewById<ContainsEmojiEditText>(R.id.edt_search_content).setText("")
            }
        })

        findViewById<ContainsEmojiEditText>(R.id.edt_search_content).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the keyword is checked, so it closes even when
                    // no search runs.
                    this@MySpaceSearchActivity.hideSoftInput()
                    val edt_search_content = findViewById<ContainsEmojiEditText>(R.id.edt_search_content)
                    val keyword = edt_search_content.text.toString()
                    // When isValidText rejects the keyword, searchSpace is not called and the
                    // fragment keeps its current results.
                    if (AppUtils.isValidText(keyword)) {
                        spaceFragment.searchSpace(keyword)
                    }
                    // Returning true consumes the search action even when no search ran. Any other
                    // editor action returns false and keeps its default handling.
                    return true
                }
                return false
            }
        })
    }

    override fun onClick(v: View) {

    }
}
