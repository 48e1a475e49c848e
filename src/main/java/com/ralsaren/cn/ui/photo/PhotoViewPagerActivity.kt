/*
 * Full-screen swipeable gallery of attachment images. initView inflates one page per attachment
 * from the "list" extra and starts loading each resourceUrl into its PhotoView. It then hands the
 * views to MyViewPagerAdapter and opens at the "position" extra. No presenter or view interface is
 * used, and the back button is the only action.
 */
package com.ralsaren.cn.ui.photo

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.github.chrisbanes.photoview.PhotoView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.AttachmentExtensions
import com.ralsaren.cn.utils.ImageLoadUtils

class PhotoViewPagerActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    /**
     * Index of the page shown first. ViewPager clamps values outside the page range.
     */
    private var position = 0
    private val views = mutableListOf<View>()
    private var attachments: List<AttachmentExtensions> = ArrayList()

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setContentView(R.layout.activity_photo_view_pager)
        // The "list" extra must be present, since the result is kept in a non-null List.
        attachments = intent.getParcelableArrayListExtra("list")
        position = intent.getIntExtra("position", 0)
        // All images start loading up front, one per page, not as pages come into view.
        attachments.forEach {
            val view = View.inflate(this, R.layout.item_photo_view_pager, null)
            val photoView = view.findViewById<PhotoView>(R.id.photoView)
            ImageLoadUtils.loadImageOriginal(it.resourceUrl, photoView)
            views.add(view)
        }
        // The adapter is set before currentItem so that the starting position has pages to select.
        findViewById<ViewPager>(R.id.viewPager).adapter = MyViewPagerAdapter(views)
        findViewById<ViewPager>(R.id.viewPager).currentItem = position
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener {
            finish()
        }
    }

    override fun getFeatureFlag(): Byte = 2
}
