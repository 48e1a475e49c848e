/*
 * Shows one full-screen zoomable image: either a built-in theme or wallpaper preview the user can
 * apply, or a remote image with an optional title. initView reads the intent extras type,
 * position, tag, id, name and url and configures the layout. initData wires the back and apply
 * buttons. Applying stores the choice in user config, posts a message, then asks ThemePresenter to
 * update the system theme. updateThemeSuc and showErrorInfo report the outcome.
 */
package com.ralsaren.cn.ui.photo

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.github.chrisbanes.photoview.PhotoView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.home.presenter.ThemePresenter
import com.ralsaren.cn.ui.home.view.IThemeView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.greendao.biz.CommonConfigBiz

class PhotoViewActivity : AppBaseActivity<BaseView, ThemePresenter>(), IThemeView {
    private var type: String? = null
    /**
     * Theme index from the "position" extra, default 1. It is written to system_theme and sent to
     * the presenter.
     */
    private var themePosition: Int? = 1
    /**
     * Drawable resource id from the "id" extra. -1 means none, and then no image is set.
     */
    private var themeId = -1
    /**
     * Value from the "tag" extra, stored as system_wallpaper when a wallpaper is applied.
     */
    private var tag = 1
    companion object {
    }

    override fun createPresenter(): ThemePresenter? {
        return createThemePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so these calls run ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setContentView(R.layout.activity_photo_view)
        type = intent.getStringExtra("type")
        themePosition = intent.getIntExtra("position", 1)
        tag = intent.getIntExtra("tag", 1)
        // Theme and wallpaper previews hide photoViewBg, use a black background, and show the
        // apply button labelled for a theme or a wallpaper.
        if (type == "imcore_theme" || type == "imcore_wallpaper") {
            findViewById<View>(R.id.photoViewBg).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.phoneViewLayout).setBackgroundColor(Color.BLACK)
            val text = if (type == "imcore_theme")
                getString(R.string.text_set_theme) else getString(R.string.text_set_wallpaper)
            findViewById<CustomTextView>(R.id.tvSetTheme).text = text
            findViewById<CustomTextView>(R.id.tvSetTheme).visibility = View.VISIBLE
            findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setImageResource(R.mipmap.icon_theme_back)
            findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.text=""
            themeId = intent.getIntExtra("id", -1)
            if (themeId != -1) {
                // A theme id is set directly on the PhotoView. A wallpaper id is center-cropped
                // and loaded through ImageLoadUtils at the screen's width and height.
                if (type == "imcore_theme") {
                    findViewById<PhotoView>(R.id.photoView).setImageResource(themeId)
                } else {
                    findViewById<PhotoView>(R.id.photoView).scaleType = ImageView.ScaleType.CENTER_CROP
                    ImageLoadUtils.loadResourceImage(themeId, findViewById<PhotoView>(R.id.photoView),
                            ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this))
                }
            }
        } else {
            findViewById<View>(R.id.photoViewBg).visibility = View.VISIBLE
            val name = intent.getStringExtra("name")
            val url = intent.getStringExtra("url")
            // A missing name clears the title rather than leaving the layout's text.
            if (null != name) {
                findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.text = name
            } else {
                findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.text = ""
            }
            // With no url extra, the PhotoView stays empty.
            url?.let { ImageLoadUtils.loadImageOriginal(url, findViewById<PhotoView>(R.id.photoView)) }
        }
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    protected fun createThemePresenter(): ThemePresenter? {
        return ThemePresenter()
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener {
            finish()
        }
        findViewById<CustomTextView>(R.id.tvSetTheme).setOnClickListener {
            if (type == "imcore_wallpaper") {
                AppUtils.putUserConfig("system_wallpaper", tag)
            }
            if (type == "imcore_theme") {
                // Position 1 also sets system_wallpaper to 5 and position 2 sets it to 17. Any
                // other position leaves the wallpaper value as it was.
                AppUtils.putUserConfig("system_theme", themePosition)
                // each built-in theme comes with its default wallpaper
                if (themePosition != null && themePosition == 1) {
                    AppUtils.putUserConfig("system_wallpaper", 5)
                } else if (themePosition == 2) {
                    AppUtils.putUserConfig("system_wallpaper", 17)
                }
            }
            // The posted message code depends only on whether a wallpaper is being applied.
            if (type == "imcore_wallpaper") {
                postMessage(12136)
            } else {
                postMessage(131332)
            }
            // The wallpaper sent to the presenter is read from the common config key userId +
            // "_system_wallpaper", defaulting to 5, rather than taken from tag.
            val wallpaperId = CommonConfigBiz.getInstance().getIntCommonConfig(
                    AppUtils.getUserId() + "_system_wallpaper", 5)
            // getIntExtra returns a non-null Int, so themePosition is set once initView has run.
            // If presenter is null, the update is skipped.
            presenter?.updateSystemTheme2(themePosition!!, wallpaperId)
        }
    }

    override fun updateThemeSuc() {
        showToast(getString(R.string.text_setting_suc))
        finish()
    }

    /**
     * Errors only show a toast, and the screen stays open so the user can tap apply again.
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }
    override fun getFeatureFlag(): Byte = 2
}
