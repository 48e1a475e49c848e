/*
 * Collects post text and a grid of image URLs and hands them to PublishPostsPresenter. The
 * adapter's list starts as a single empty-string entry, the add tile; postImageSuccess inserts
 * uploaded URLs before its last entry, and publish filters empty entries out. A successful publish
 * sets RESULT_OK and closes the screen.
 */
package com.ralsaren.cn.ui.posts

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.PostCommentBean
import com.ralsaren.cn.bean.PostsBean
import com.ralsaren.cn.ui.posts.adapter.WritePostsAdapter
import com.ralsaren.cn.ui.posts.presenter.PublishPostsPresenter
import com.ralsaren.cn.ui.posts.view.IPostsView

/**
 * @describe 发帖：内容和图片，"type"为应用的模块配置id，发布成功后以RESULT_OK返回帖子列表
 */
class WritePostsActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IPostsView {

    private var appType: String? = null
    private lateinit var adapter: WritePostsAdapter

    override fun createPresenter(): BasePresenter<*> {
        return PublishPostsPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_write_posts)
        appType = intent?.getStringExtra("type")
        adapter = WritePostsAdapter(this)
        // 空字符串一项显示为添加图标
        adapter.setData(listOf(""), true)
        val recycler = findViewById<RecyclerView>(R.id.rvPostsImages)
        recycler.layoutManager = GridLayoutManager(this, 3)
        recycler.adapter = adapter
        // Closing an image removes its entry from the adapter's list.
        adapter.setCloseClickListener { _, position ->
            adapter.removeItem(position)
        }
        findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            publish()
        }
    }

    private fun publish() {
        val content = findViewById<EditText>(R.id.etPostsContent).text.toString().trim()
        // Blank or whitespace-only text is refused with a toast before anything is sent.
        if (content.isEmpty()) {
            showToastRes(R.string.posts_content_empty)
            return
        }
        // Only non-empty entries are images. Example: ["a", "b", ""] sends "a" as the single-image
        // argument and "a,b" as the joined list; with no images both are null, and a missing type
        // is sent as an empty string.
        val images = adapter.dataList.filter { it.isNotEmpty() }
        (presenter as PublishPostsPresenter).addPosts2(appType ?: "", images.firstOrNull(),
                if (images.isEmpty()) null else images.joinToString(","), content)
    }

    override fun postImageSuccess(imageUrl: List<String>?) {
        imageUrl?.let {
            val list = ArrayList(adapter.dataList)
            // Assumes the last entry is the add tile: uploaded URLs go just before it, e.g. ["x",
            // ""] plus ["y"] becomes ["x", "y", ""].
            list.addAll(list.size - 1, it)
            adapter.setData(list, true)
        }
    }

    override fun addPostsSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getPostsSuccess(post: PostsBean?, isRefresh: Boolean) {
    }

    override fun getCommentsSuccess(comments: List<PostCommentBean>?, isRefresh: Boolean) {
    }

    override fun addPraiseSuccess(type: Int) {
    }

    override fun addPostsCommentSuccess(msgContent: String) {
    }

    override fun addPraiseFailed(type: Int, msg: String?, code: Int) {
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errStats: Int) {
        // Null messages are skipped; an empty one is still passed to showToast.
        if (msg != null) {
            showToast(msg)
        }
    }
}
