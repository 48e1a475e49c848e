/*
 * Lists wallpapers from the system_bg_id resource array in a horizontal RecyclerView and offers
 * two fixed theme images. Any tap opens PhotoViewActivity with the chosen image's resource id and
 * a type string. initView builds the list and the adapter. initData, which needs that adapter,
 * wires the click handlers and reads the user's saved theme position from CommonConfigBiz.
 */
package com.ralsaren.cn.ui.home

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager

import com.ralsaren.cn.R
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.SystembgBean
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.home.adapter.ThemeAdapter
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_system_theme.*

class ThemeActivity : AnimBaseActivity<BaseView, BasePresenter<*>>() {

    private lateinit var adapter: ThemeAdapter

    override fun initView() {
        setContentView(R.layout.activity_system_theme)
        setupTitleBar()
        // Each array entry is a drawable reference, and getResourceId returns -1 for any entry
        // that is not one.
        val array = resources.obtainTypedArray(R.array.system_bg_id)
        val length = array.length()
        val list = mutableListOf<SystembgBean>().apply {
            repeat(length) { i ->
                val id = array.getResourceId(i, -1)
                add(SystembgBean().apply {
                    resId = id
                    // The first two entries have fixed tags of 17 and 18, and later ones are
                    // shifted down by one, so index 2 gets tag 1 and index 3 gets tag 2.
                    tag = when (i) {
                        0 -> 17
                        1 -> 18
                        else -> i - 1
                    }
                })
            }
        }
        // The typed array is recycled only after every id has been copied into the list.
        array.recycle()
        val manger = LinearLayoutManager(this)
        manger.orientation = LinearLayoutManager.HORIZONTAL
        recyclerWallpaper?.layoutManager = manger
        adapter = ThemeAdapter(this)
        recyclerWallpaper.adapter = adapter
        adapter.setData(list, true)
    }

    // Drops the title's RIGHT_OF rule and gives the title a 15 dp left margin, converted to
    // pixels.
    private fun setupTitleBar() {
        val title = findViewById<TextView>(R.id.custom_title_bar_left_title)
        (title.layoutParams as RelativeLayout.LayoutParams).run {
            removeRule(RelativeLayout.RIGHT_OF)
            leftMargin = DensityUtils.dipToPx(this@ThemeActivity, 15f)
            title.layoutParams = this
        }
    }
    

    override fun initData() {
        // The key is the user id plus _system_theme, with a default of 1. The value is read once
        // here, so the wallpaper handler sends this snapshot even if the setting changes later.
        val position: Int = CommonConfigBiz.getInstance().getIntCommonConfig(
            AppUtils.userId + "_system_theme",
            1
        )
        // The adapter must already have been created by initView, or this lateinit access throws.
        adapter.onThemeClickListener = { bean ->
            val params = arrayOf<Pair<String, Any?>>(
                "id" to bean.resId,
                "tag" to bean.tag,
                "type" to "imcore_wallpaper",
                "position" to position
            )
            val intent = Intent(applicationContext, PhotoViewActivity::class.java)
            putAllToIntent(intent, params)
            startActivity(intent)
        }
        // The fixed theme entries send only position, id and type, with no tag.
        ivThemeBg1.setOnClickListener {
            val params = arrayOf<Pair<String, Any?>>(
                "position" to 1,
                "id" to R.mipmap.icon_system_theme_bg2,
                "type" to "imcore_theme"
            )
            val intent = Intent(applicationContext, PhotoViewActivity::class.java)
            putAllToIntent(intent, params)
            startActivity(intent)
        }
        ivThemeBg2.setOnClickListener {
            val params = arrayOf<Pair<String, Any?>>(
                "position" to 2,
                "id" to R.mipmap.icon_system_theme_bg1,
                "type" to "imcore_theme"
            )
            val intent = Intent(applicationContext, PhotoViewActivity::class.java)
            putAllToIntent(intent, params)
            startActivity(intent)
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    companion object

}
