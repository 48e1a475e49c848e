/*
 * Shows post comments in a bottom popup and passes every user action to a CommentActionListener
 * instead of handling it itself. The constructor supplies the comments, the refresh flag for the
 * adapter and the friend map used for display. showCommentList builds the view, shows it, and
 * wires refresh, load-more, item tap, send and dismiss to the listener. The listener does the
 * loading and sending, and it receives the refresh layout so it can end that layout's animation.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.PostCommentBean
import com.ralsaren.cn.ui.posts.adapter.ReviewsAdapter
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.base.BasePopup
import com.ralsaren.greendao.model.FriendInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CommentPopup(private val activity: Activity, private val list: MutableList<PostCommentBean>, private val isRefresh:Boolean, private val friendMarkMap: Map<String,FriendInfo>?) : BasePopup(activity) {
    /**
     * Assigned only inside showCommentList, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reviewsAdapter: ReviewsAdapter

    /**
     * Each call inflates a fresh layout, sets size and focus, and starts the slide-in before the
     * list is filled. It then attaches a new adapter and new listeners.
     */
    fun showCommentList(onButtonOkClickListener: CommentActionListener?) {
        val viewLayout = inflateView(R.layout.view_reviews_dialog)
        if (Build.VERSION.SDK_INT >= 21) {
            isClippingEnabled = true
        }
        val viewBg: View = viewLayout.findViewById(R.id.viewBg)
        val conContainer: ConstraintLayout = viewLayout.findViewById(R.id.conContainer)
        val ivReviewsClose: ImageView = viewLayout.findViewById(R.id.ivReviewsClose)
        val tvCancel: CustomTextView = viewLayout.findViewById(R.id.tvSend)
        val etAddComment: EditText = viewLayout.findViewById(R.id.etAddComment)
        val recycleAllComments: IEmptyRecyclerView = viewLayout.findViewById(R.id.recycleAllComments)
        val smartRefreshLayout: CustomSmartRefreshLayout = viewLayout.findViewById(R.id.smartRefreshLayout)


        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = rootHeight
        // Focusable so the EditText can take keyboard input. With outside touch enabled, a tap
        // outside the window dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        showWithSlideIn(conContainer, viewBg)

        recycleAllComments.layoutManager = LinearLayoutManager(activity)
        recycleAllComments.addItemDecoration(RecycleViewDivider(0, 0, 0, 0, 0))
        reviewsAdapter = ReviewsAdapter(activity, this.friendMarkMap)
        recycleAllComments.adapter = reviewsAdapter
        // A starting list of fewer than ten comments turns load-more off. For example, 7 items
        // disables it, while 10 or more leaves it as the layout set it.
        if(list.size < 10){
            smartRefreshLayout.setEnableLoadMore(false)
        }
        // The list and isRefresh are handed to the adapter unchanged.
        reviewsAdapter.setData(list, isRefresh)
        //设置dismiss监听
        setOnDismissListener {
            // Resets window alpha to 1.0 on every dismiss, whichever control closed the popup, and
            // then notifies the listener.
            setWindowAlpha(1.0f)
            onButtonOkClickListener?.onDismiss()
        }

        //viewBg点击事件
        viewBg.setOnClickListener { view: View ->
            hideWithAnimation(conContainer, viewBg)
            // The keyboard is hidden through the tapped view's window token, which belongs to this
            // popup's window.
            hideKeyboard(view)

        }

        //关闭按钮
        ivReviewsClose.setOnClickListener { view: View ->
            hideWithAnimation(conContainer, viewBg)
            hideKeyboard(view)

        }

        // Pull-to-refresh asks the listener for type 1 and load-more for type 2. Both pass the
        // layout so the caller can finish the refresh or load.
        smartRefreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            onButtonOkClickListener?.onLoadComments(1,smartRefreshLayout)
        })

        smartRefreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            onButtonOkClickListener?.onLoadComments(2,smartRefreshLayout)
        })

        //列表item点击事件
        reviewsAdapter.setClickListener { itemView, position ->
            onButtonOkClickListener?.onPraiseComment(itemView,3,position)
        }

        //添加评论
        tvCancel.setOnClickListener {
            // Sends inside the throttle window are dropped without any feedback.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            val comment = etAddComment.text
            // Only non-empty text is forwarded. The field is then cleared and the keyboard closed,
            // but the shown list is not changed here.
            if (comment.isNotEmpty()) {
                onButtonOkClickListener?.onSendComment(comment.toString(),smartRefreshLayout)
                etAddComment.setText("")
                hideKeyboard(it)
            }
        }
    }

    private fun hideKeyboard(view: View) {
        val ipt = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        ipt.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Contract the host implements. The type codes used here are 1 for refresh, 2 for load more
     * and 3 for an item tap.
     */
    interface CommentActionListener{
        fun onDismiss()
        fun onLoadComments(type:Int, refreshLayout: SmartRefreshLayout)
        fun onPraiseComment(itemView: PostCommentBean?,type:Int,position:Int)
        fun onSendComment(comment:String, refreshLayout: SmartRefreshLayout)
    }

    companion object
}
