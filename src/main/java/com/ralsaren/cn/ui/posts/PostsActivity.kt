/*
 * Shows the forum posts for one app type in a list, under a header with that type's icon, title
 * and post count, and opens a comment popup when a post is tapped. Pull-to-refresh, load-more,
 * post taps and like taps ask PostsPresenter for data, and the presenter reports back through the
 * IPostsView callbacks (getPostsSuccess, getCommentsSuccess, addPraiseSuccess and the others).
 * Likes are optimistic: the counter goes up at once (praiseType 9), then is confirmed (10) or
 * rolled back (11) when the presenter answers. The fields currentPosition, commentMode, postId,
 * forumPostsDtoBean and postCommentBean carry state between a request and its callback, and they
 * hold only the most recent request.
 */
package com.ralsaren.cn.ui.posts

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.HeaderAndFooterWrapper
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ForumPostsDtoBean
import com.ralsaren.cn.bean.PostCommentBean
import com.ralsaren.cn.bean.PostsBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.photo.PhotoViewPagerActivity
import com.ralsaren.cn.ui.posts.adapter.PostsAdapter
import com.ralsaren.cn.ui.posts.presenter.PostsPresenter
import com.ralsaren.cn.ui.posts.view.IPostsView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.popu.CommentPopup
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_posts.*

class PostsActivity : AppBaseActivity<BaseView, PostsPresenter>(), IPostsView {
    companion object {}

    // Wraps adapter so the inflated header sits above the posts; wrapper positions are shifted by
    // the header count, while adapter positions are not.
    private lateinit var wrapper: HeaderAndFooterWrapper
    private lateinit var adapter: PostsAdapter
    private var reviewsIcon: ImageView? = null
    private var appTitleView: CustomTextView? = null
    private var reviewsNumView: CustomTextView? = null
    // Read from the "type" intent extra. It picks the header icon and title and is sent with every
    // post and like request. loadPosts and the like listeners force it with !!, so it has to be
    // present.
    private var appType: String? = null
    // Adapter position (header not counted) of the row that was last liked; updatePraiseCount uses
    // it to redraw that row.
    private var currentPosition: Int = 0
    private var commentPopup: CommentPopup? = null
    private var commentSmartRefreshLayout: SmartRefreshLayout? = null
    private var postCommentBean: PostCommentBean? = null
    private var forumPostsDtoBean: ForumPostsDtoBean? = null
    private var commentMode: Int = 0 //0表示浏览帖子详情，1表示发表评论，2表示查看回复，3表示点赞(帖子评论回复）
    // Id of the post whose comments are showing; set on a post tap and cleared to empty when the
    // popup closes.
    private var postId = ""
    // Loaded once in initView and shared with both the post adapter and the comment popup.
    private var friendInfoMap: Map<String, FriendInfo>? = null
    override fun createPresenter(): PostsPresenter? {
        return PostsPresenter()
    }

    // setContentView has to run before recycleReviews is touched, and applySystemTheme has to run
    // last because it writes into the header views looked up here.
    override fun initView() {
        appType = intent?.getStringExtra("type")
        friendInfoMap = FriendInfoBiz.getInstance().queryForMap()
        setContentView(R.layout.activity_posts)
        adapter = PostsAdapter(this, friendInfoMap)
        recycleReviews.layoutManager = LinearLayoutManager(this)
        recycleReviews.addRecyclerItemDecoration(RecycleViewDivider(0, 0, 0, 0, 0))
        wrapper = HeaderAndFooterWrapper(adapter)
        recycleReviews.adapter = wrapper
        val headView = View.inflate(this, R.layout.item_posts_header_list, null)
        // The header is inflated with no parent, so it gets explicit full-width, wrap-height
        // layout params.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        headView.layoutParams = layoutParams
        reviewsIcon = headView.findViewById(R.id.ivReviewsIcon)
        appTitleView = headView.findViewById(R.id.tvReviewsAppTitle)
        reviewsNumView = headView.findViewById(R.id.tvAppReviewsNum)
        // Shows a count of 0 until the first page reports opinionTotal.
        reviewsNumView?.text = getString(R.string.text_posts_num, 0)
        wrapper.addHeaderView(headView)
        applySystemTheme()
    }

    // Wires every list, button and refresh listener, then calls autoRefresh, which fires onRefresh
    // and loads page 1.
    override fun initData() {
        // A post tap saves the post id and loads comment page 1. commentMode is 0 here (its start
        // value, and it is reset on popup dismiss), so getCommentsSuccess builds and shows a new
        // popup. A null item or id throws.
        adapter.onItemClickListener = {
            postId = it?.id!!
            loadComments(postId, 1)
        }
        floatAddOpinion.setOnClickListener {
            // Request code 1 is the one onActivityResult checks to reload the list after a new
            // post.
            startActivityForResult<WritePostsActivity>(1, "type" to appType)
        }

        smartRefreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadPosts(1)
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPosts(0)
            }
        })
        // A comment like in the main list: the same type value picks the counter to change in
        // updatePraiseCount and is passed to addPraise2, with an empty post id.
        adapter.onCommentLikeListener = { bean, typeApiConfigurationReplace, position ->
            if (null != bean && null != bean.commentId) {
                currentPosition = position
                postCommentBean = bean
                // Raises the count before the request, so the row updates at once;
                // addPraiseSuccess or addPraiseFailed finishes it.
                updatePraiseCount(typeApiConfigurationReplace , 9)
                (presenter as PostsPresenter?)?.addPraise2(typeApiConfigurationReplace, appType!!, "", bean.commentId!!)
            }
        }

        // The lambda parameter commentMode hides the field of the same name, so the field is not
        // changed here; the post id is sent with an empty comment id.
        adapter.onPostLikeListener = { bean, commentMode, position ->
            if (null != bean && null != bean.id) {
                currentPosition = position
                forumPostsDtoBean = bean
                updatePraiseCount(commentMode, 9)
                (presenter as PostsPresenter?)?.addPraise2(commentMode, appType!!, bean.id!!, "")
            }
        }

        adapter.onImageClickListener = { position, list ->
            startActivity<PhotoViewPagerActivity>("position" to position, "list" to list)
        }
        smartRefreshLayout?.autoRefresh()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    //type为1时刷新第一页，否则加载下一页
    private fun loadPosts(type: Int) {
        // Refresh always asks for page 1. Load-more computes the next page from the rows already
        // held. With defaultPageSize 10 and 20 rows, 20 / 10 + 1 = 3. adapter.itemCount leaves out
        // the header because it is read from the inner adapter.
        var pageIndex = 1
        if (type != 1) {
            pageIndex = adapter.itemCount / (presenter as PostsPresenter).defaultPageSize + 1
        }
        (presenter as PostsPresenter).loadPostsList(appType!!, pageIndex)
    }

    override fun getPostsSuccess(postsBean: PostsBean?, isRefresh: Boolean) {
        // A refresh turns load-more back on, because an earlier short page may have turned it off.
        if (isRefresh) {
            smartRefreshLayout?.setEnableLoadMore(true)
            smartRefreshLayout?.finishRefresh(0)
        } else {
            smartRefreshLayout?.finishLoadMore(0)
        }
        if (null != postsBean) {
            reviewsNumView?.text = getString(R.string.text_posts_num, postsBean.opinionTotal)
            // An empty page turns off load-more and shows the no-more-data footer. The adapter's
            // data is left as it was.
            if (postsBean.forumPostsDto.isNullOrEmpty()) {
                smartRefreshLayout?.setEnableLoadMore(false)
                smartRefreshLayout?.finishLoadMoreWithNoMoreData()
                wrapper.notifyDataSetChanged()
            } else {
                adapter.setData(postsBean.forumPostsDto, isRefresh)
                wrapper.notifyDataSetChanged()
                var size = postsBean.forumPostsDto?.size!!
                // A page shorter than defaultPageSize is taken as the last one, so load-more is
                // turned off.
                if (size < (presenter as PostsPresenter).defaultPageSize) {
                    smartRefreshLayout?.setEnableLoadMore(false) //控制上拉加载是否消失
                }
            }
        }
    }

    // Ends the spinners on both the main list and the popup list, since the failed request may
    // have come from either.
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        smartRefreshLayout?.finishRefresh(0)
        smartRefreshLayout?.finishLoadMore(0)
        commentSmartRefreshLayout?.let {
            it.finishRefresh(0)
            it.finishLoadMore(0)
        }
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun addPostsSuccess() {
    }

    // type is the same value that was passed to addPraise2, so the matching counter is the one
    // confirmed.
    override fun addPraiseSuccess(type: Int) {
        updatePraiseCount(type, 10)
    }

    override fun addPraiseFailed(type: Int, msg: String?, code: Int) {
        showToast(msg)
        // Takes back the optimistic +1 made with praiseType 9.
        updatePraiseCount(type, 11)
    }

    override fun postImageSuccess(path: List<String>?) {

    }

    override fun addPostsCommentSuccess(content: String) {
        showToast(getString(R.string.text_add_comment_success))
        // Switching to mode 1 makes getCommentsSuccess refresh the open popup's list instead of
        // building a new popup.
        commentMode = 1
        loadComments(postId, 1)
    }

    override fun getCommentsSuccess(list: List<PostCommentBean>?, isRefresh: Boolean) {
        // Mode 0 builds the popup, and modes 1 and 2 update the one that is open. Any other mode,
        // such as 3 after a like in the popup, makes this result change nothing.
        when (commentMode) {
            0 -> {//第一次浏览帖子详情，弹框展示评论列表
                // Builds a popup only when none is showing, so a second mode-0 result cannot stack
                // a popup on top of an open one.
                if (null == commentPopup || null != commentPopup && !commentPopup!!.isShowing()) {
                    // A null list becomes an empty mutable list, so the popup always gets data it
                    // can edit.
                    var data: MutableList<PostCommentBean> = list?.toMutableList() ?: ArrayList<PostCommentBean>()
                    commentPopup = CommentPopup(this, data, isRefresh, friendInfoMap)
                    commentPopup?.showCommentList(object : CommentPopup.CommentActionListener {

                        override fun onSendComment(content: String, smartRefreshLayout: SmartRefreshLayout) {
                            this@PostsActivity.commentSmartRefreshLayout = smartRefreshLayout
                            (presenter as PostsPresenter?)?.addComment(appType.toString(), postId, content)
                        }

                        override fun onLoadComments(mode: Int, smartRefreshLayout: SmartRefreshLayout) { //mode0表示上拉加载，1表示下拉刷新，2表示查看回复，3表示点赞(帖子评论回复）
                            // The popup's mode is stored as commentMode. Only mode 1 reloads page
                            // 1; every other mode asks loadComments for the next page.
                            commentMode = mode
                            commentSmartRefreshLayout = smartRefreshLayout
                            if (commentMode == 1) {
                                loadComments(postId, 1)
                            } else {
                                loadComments(postId, 0)
                            }
                        }

                        // Likes inside the popup always use type 2 (comment). commentMode takes
                        // the popup's value, so when it is 3 updatePraiseCount redraws the popup
                        // row instead of a main-list row.
                        override fun onPraiseComment(bean: PostCommentBean?, typeApiConfigurationReplace: Int, position: Int) {
                            if (null != bean && null != bean.commentId) {
                                currentPosition = position
                                commentMode = typeApiConfigurationReplace
                                postCommentBean = bean
                                updatePraiseCount(2, 9)
                                (presenter as PostsPresenter?)?.addPraise2(2, appType!!, "", bean.commentId!!)
                            }
                        }


                        // Resetting here means the next post tap runs through the mode-0 branch
                        // and opens a fresh popup.
                        override fun onDismiss() {
                            commentMode = 0 //状态初始化
                            commentSmartRefreshLayout = null
                            postId = ""
                        }


                    })
                }
            }

            1, 2 -> {//添加评论、查看更多回复后加载数据
                // Same spinner and load-more handling as getPostsSuccess, applied to the popup's
                // refresh layout.
                if (isRefresh) {
                    commentSmartRefreshLayout?.setEnableLoadMore(true)
                    commentSmartRefreshLayout?.finishRefresh(0)
                } else {
                    commentSmartRefreshLayout?.finishLoadMore(0)
                }
                commentPopup?.let {
                    // The new comments go to the popup's adapter; isRefresh decides whether they
                    // replace its rows.
                    it.reviewsAdapter?.setData(list, isRefresh)
                }
                var size = list?.size
                if (size!! < (presenter as PostsPresenter).defaultPageSize) {
                    commentSmartRefreshLayout?.setEnableLoadMore(false) //控制上拉加载是否消失
                }

            }

        }
    }

    //type为1时刷新第一页，否则加载下一页
    private fun loadComments(id: String, type: Int) {
        // Same paging rule as loadPosts, counted on the popup's adapter. For example, 10 comments
        // with a page size of 10 gives page 2. Any type other than 1 needs an open popup, or the
        // !! throws.
        var pageIndex = 1
        if (type != 1) {
            pageIndex = commentPopup?.reviewsAdapter?.itemCount!! / (presenter as PostsPresenter).defaultPageSize + 1
        }
        (presenter as PostsPresenter?)?.loadComments(id, pageIndex)
    }


    // Reads the per-user theme setting (key is the user id plus "_system_theme", default 1). Tags
    // 0 and 1 share one icon set and tag 2 uses another; any other tag leaves the header icon and
    // title unset.
    private fun applySystemTheme() {
        var tag = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.getUserId() + "_system_theme", 1)

        //美观UI适配
        var colorList = resources.getStringArray(R.array.system_list)
        // The title index does not follow the type number. Types "1" to "6" use index n-1, types
        // "7" to "13" use index n, and "14" uses index 6. Any other type takes its icon and title
        // from the "url" and "name" intent extras.
        when (tag) {
            0, 1 -> {
                when (appType) {
                    "1" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_yingyongshangdian_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[0]
                    }
                    "2" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_system_shangyunshang, reviewsIcon)
                        appTitleView?.text = colorList[1]
                    }
                    "3" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_private_space_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[2]
                    }
                    "4" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_share_space_theme2, reviewsIcon)
                        appTitleView?.text = colorList[3]
                    }
                    "5" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_chain_key_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[4]
                    }
                    "6" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_yunwangba_theme2, reviewsIcon)
                        appTitleView?.text = colorList[5]
                    }
                    "7" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_work_house, reviewsIcon)
                        appTitleView?.text = colorList[7]
                    }
                    "8" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_calendar_post_theme, reviewsIcon)
                        appTitleView?.text = colorList[8]
                    }
                    "9" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_notebook_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[9]
                    }
                    "10" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_weather_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[10]
                    }
                    "11" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_calculator_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[11]
                    }
                    "12" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_system_wallet_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[12]
                    }
                    "13" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_system_empty, reviewsIcon)
                        appTitleView?.text = colorList[13]
                    }
                    "14" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_system_post_theme2, reviewsIcon)
                        appTitleView?.text = colorList[6]
                    }
                    else -> {
                        val url = intent?.getStringExtra("url")
                        val name = intent?.getStringExtra("name")
                        ImageLoadUtils.loadBitmap(url, reviewsIcon)
                        appTitleView?.text = name
                    }
                }
            }
            2 -> {
                when (appType) {
                    "1" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_app_store, reviewsIcon)
                        appTitleView?.text = colorList[0]
                    }
                    "2" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_system_shangyunshang, reviewsIcon)
                        appTitleView?.text = colorList[1]
                    }
                    "3" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_store_house, reviewsIcon)
                        appTitleView?.text = colorList[2]
                    }
                    "4" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_share_space, reviewsIcon)
                        appTitleView?.text = colorList[3]
                    }
                    "5" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_chain_key, reviewsIcon)
                        appTitleView?.text = colorList[4]
                    }
                    "6" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_yunwangba, reviewsIcon)
                        appTitleView?.text = colorList[5]
                    }
                    "7" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_work_house, reviewsIcon)
                        appTitleView?.text = colorList[7]
                    }
                    "8" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_calendar, reviewsIcon)
                        appTitleView?.text = colorList[8]
                    }
                    "9" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_notebook, reviewsIcon)
                        appTitleView?.text = colorList[9]
                    }
                    "10" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_weather, reviewsIcon)
                        appTitleView?.text = colorList[10]
                    }
                    "11" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_calculator, reviewsIcon)
                        appTitleView?.text = colorList[11]
                    }
                    "12" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_wallet, reviewsIcon)
                        appTitleView?.text = colorList[12]
                    }
                    "13" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_posts_empty, reviewsIcon)
                        appTitleView?.text = colorList[13]
                    }
                    "14" -> {
                        ImageLoadUtils.loadResourceImage(R.mipmap.icon_system_theme2, reviewsIcon)
                        appTitleView?.text = colorList[6]
                    }
                    else -> {
                        val url = intent?.getStringExtra("url")
                        val name = intent?.getStringExtra("name")
                        ImageLoadUtils.loadBitmap(url, reviewsIcon)
                        appTitleView?.text = name
                    }
                }
            }
        }

    }

    // Only a RESULT_OK from the write-post screen (request code 1) reloads page 1, so the new post
    // shows up.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadPosts(1)
        }
    }


    //praiseType为9时先加一，10表示点赞成功，其他表示点赞失败后回退
    private fun updatePraiseCount(type: Int, praiseType: Int) {
        if (type == 1) { //点赞帖子
            forumPostsDtoBean?.let {
                when (praiseType) {
                    9 -> {
                        it.praiseCountBackend = it.praiseCountBackend.plus(1)
                    }
                    10 -> {
                        it.whetherLike = true
                    }
                    else -> {
                        it.praiseCountBackend = it.praiseCountBackend.minus(1)
                    }
                }
            }
        } else if (type == 2) { //点赞评论
            postCommentBean?.let {
                when (praiseType) {
                    9 -> {
                        it.praiseNum = it.praiseNum.plus(1)
                    }
                    10 -> {
                        it.commentOn = true
                    }
                    else -> {
                        it.praiseNum = it.praiseNum.minus(1)
                    }
                }
            }
        }
        // Mode 3 points at a row in the popup. Otherwise the main-list row is redrawn, with the
        // header offset added: one header and position 2 give wrapper index 3. The non-null
        // payload asks for a partial rebind of that row.
        if (commentMode == 3) {
            commentPopup?.reviewsAdapter?.notifyItemChanged(currentPosition, "")
        } else {
            wrapper.notifyItemChanged(wrapper.getHeadersCount() + currentPosition, "")
        }

    }

}
