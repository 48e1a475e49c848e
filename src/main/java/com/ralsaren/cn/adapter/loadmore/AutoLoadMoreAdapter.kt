/*
 * Wraps another RecyclerView adapter and adds one footer row after its items while load more is
 * enabled. The footer takes its type from loadingViewType and gets its own views; every other
 * position, type, holder and bind goes to the inner adapter. Attaching widens the footer to a full
 * row in grid layouts and registers a scroll listener that asks the OnLoadMoreListener for more
 * data, unless a load is in progress, finished or failed; reset clears those flags and redraws the
 * footer.
 */
package com.ralsaren.cn.adapter.loadmore

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 自动加载Adapter
 */
class AutoLoadMoreAdapter(context: Context,
        /* 实际的Adapter */
        private val innerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /* 加载布局的类型 加载 */
    private var loadingViewType: Int = LOADING
    /**
     * These flags gate the scroll-triggered load in onAttachedToRecyclerView; reset clears all but
     * loadMoreDisabled, which also decides whether the footer row exists.
     */
    private var loadFailed: Boolean = false
    private var loadingInProgress: Boolean = false
    private var loadMoreDisabled: Boolean = false
    private var loadFinished: Boolean = false

    private var layoutConfig: LoadMoreConfig? = LoadMoreConfig()
    /* 加载中View */
    private var loadingView: View? = null
    /* 加载失败View */
    private var retryView: View? = null
    /* 加载完成View */
    private var finishView: View? = null

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var onLoadListener: OnLoadMoreListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 重置加载监听
     */
    fun reset() {
        /**
         * Returning to the loading type and clearing the flags lets the next idle scroll at the
         * end trigger a load again.
         */
        loadingViewType = LOADING
        loadFailed = false
        loadFinished = false
        loadingInProgress = false
        /**
         * The footer sits at itemCount - 1, so that is the position refreshed here.
         */
        this.notifyItemChanged(itemCount - 1)
    }

    /**
     * 创建布局
     * @param layoutId 布局Id
     * @return View
     */
    private fun createLayoutView(@LayoutRes layoutId: Int): View {
        return layoutInflater.inflate(layoutId, null).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * 创建加载ViewHolder
     * @return ViewHolder
     */
    private fun createLoadingViewHolder(): ViewHolder  {
        // Each holder of this type gets its own footer view; loadingView keeps the latest one.
        loadingView = createLayoutView(layoutConfig!!.loadingLayoutId)
        return ViewHolder(loadingView!!)
    }

    /**
     * 创建加载失败ViewHolder
     * @return ViewHolder
     */
    private fun createRetryViewHolder(): ViewHolder {
        // Built on first request and kept, so each later holder of this type wraps the same view.
        if (retryView == null) {
            retryView = createLayoutView(layoutConfig!!.loadFailedLayoutId)
        }
        return ViewHolder(retryView!!)
    }

    /**
     * 创建完成ViewHolder
     * @return ViewHolder
     */
    private fun createFinishViewHolder(): ViewHolder {
        if (finishView == null) {
            finishView = createLayoutView(layoutConfig!!.loadFinishLayoutId)
        }
        return ViewHolder(finishView!!)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer, e.g. with 10 inner items position 10 gets
        // loadingViewType and 0 to 9 use the inner types.
        return if (position == (itemCount - 1) && !loadMoreDisabled)
            loadingViewType
        else
            innerAdapter.getItemViewType(position)
    }

    /**
     * 根据ViewType来返回不同的布局
     * @param viewType view type
     *
     * @return view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            LOADING -> {
                createLoadingViewHolder()
            }
            LOAD_FINISH -> {
                createFinishViewHolder()
            }
            RETRY ->  {
                createRetryViewHolder()
            }
            else -> {
                innerAdapter.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        /* set retry listener */
        if (holder.itemViewType == RETRY) {
            // A click asks the listener to retry, then reset clears the flags and
            // loadingInProgress is set again so scrolling cannot start a second load meanwhile.
            retryView!!.setOnClickListener {
                onLoadListener?.apply {
                    onRetry()
                    reset()
                    loadingInProgress = true
                }
            }
            return
        }

        /* set loading view; default must have one item, so set visibility hidden */
        if (holder.itemViewType == LOADING) {
            // With an empty inner adapter the footer is the only row (itemCount 1), so it is
            // hidden; with inner items before it, it shows.
            if (itemCount > 1) {
                holder.itemView.visibility = View.VISIBLE
            } else {
                holder.itemView.visibility = View.GONE
            }
        }

        if (!this.isLoadMoreViewType(holder.itemViewType)) {
            innerAdapter.onBindViewHolder(holder, position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {

        innerAdapter.onAttachedToRecyclerView(recyclerView)

        recyclerView.layoutManager.apply {
            val manager = this

            if (manager is GridLayoutManager) {
                // GridLayoutManager, Item single line show
                val gridManager = manager as GridLayoutManager
                // The existing lookup is kept so inner items keep their own span sizes.
                val originalLookup = gridManager.spanSizeLookup
                gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The footer spans the whole row, e.g. 3 columns with spanCount 3; other
                        // positions use the original lookup, or 1 if there was none.
                        return if (position == itemCount - 1 && !loadMoreDisabled)
                            gridManager.spanCount
                        else
                            if (originalLookup != null && !loadMoreDisabled) originalLookup.getSpanSize(position) else 1
                    }
                }
                gridManager.spanCount = gridManager.spanCount
            }
            else if (manager is StaggeredGridLayoutManager) {

            }
        }

        // The listener copies loadMoreDisabled now, so its isDisabled() reflects the value at
        // attach time.
        recyclerView.addOnScrollListener(object : AutoLoadMoreScrollListener(loadMoreDisabled) {
            override fun onLoadMore() {
                if (!isDisabled() && !loadingInProgress
                        && !loadFinished && !loadFailed ) {
                    onLoadListener?.apply {
                        // Inside apply, onLoadMore resolves to the listener's method, not the
                        // scroll listener's; reset runs first and clears loadingInProgress, which
                        // is then set so further idle scrolls are ignored until reset is called
                        // again.
                        reset()
                        onLoadMore()
                        loadingInProgress = true
                    }
                }
            }
        })
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        /* no footer item when load more is disabled */
        if (loadMoreDisabled) return

        /* make footer View full span in StaggeredGridLayoutManager */
        if (holder.layoutPosition == itemCount - 1) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: 10 inner items give 11 with the footer, or 10 when load more is disabled.
        return innerAdapter.itemCount + (if (!loadMoreDisabled) 1 else 0)
    }

    /**
     * 加载更多监听
     * @param onLoadListener onLoadMoreListener
     */
    fun setOnLoadListener(onLoadListener: OnLoadMoreListener) {
        this.onLoadListener = onLoadListener
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
        fun onRetry()
    }

    private fun isLoadMoreViewType(viewType: Int): Boolean {
        return viewType == LOADING_MORE
                || viewType == RETRY
                || viewType == LOAD_FINISH
                || viewType == LOADING
    }

    companion object {
        /**
         * Values just below Int.MAX_VALUE keep footer types apart from the inner adapter's types,
         * which are expected to be smaller.
         */
        private const val LOADING = Int.MAX_VALUE -3
        private const val LOADING_MORE = Int.MAX_VALUE - 4
        private const val RETRY = Int.MAX_VALUE - 1
        private const val LOAD_FINISH = Int.MAX_VALUE - 2
    }
}
