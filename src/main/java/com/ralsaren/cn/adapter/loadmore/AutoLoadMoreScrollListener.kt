/*
 * Calls onLoadMore when scrolling settles with the last adapter position visible. Each
 * scroll-state change caches the linear or staggered layout manager, reads the item count and the
 * last visible position from it, and fires only past a child-count threshold.
 */
package com.ralsaren.cn.adapter.loadmore

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * 自动加载更多监听
 */
abstract class AutoLoadMoreScrollListener(disabled: Boolean) :
        RecyclerView.OnScrollListener() {

    private var linearLayoutManager: LinearLayoutManager? = null
    private var staggeredLayoutManager: StaggeredGridLayoutManager? = null
    private var lastPositions: IntArray? = null
    private var totalItemCount: Int = 0
    private var lastVisiblePosition: Int = 0
    private var disabled: Boolean = false
    /**
     * More than this many children must be on screen before a load fires: one normally, zero when
     * built disabled.
     */
    private var threshold: Int = 1

    init {
        this.disabled = disabled
        if (disabled) {
            threshold = 0
        }
    }

    fun isDisabled(): Boolean {
      return disabled
    }

    abstract fun onLoadMore()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        }
        else if (recyclerView.layoutManager is StaggeredGridLayoutManager){
            staggeredLayoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
            lastPositions = staggeredLayoutManager!!.findLastVisibleItemPositions(null)
        }

        val childCount = recyclerView.childCount
        if (linearLayoutManager != null) {
            totalItemCount = linearLayoutManager!!.itemCount
            lastVisiblePosition = linearLayoutManager!!.findLastVisibleItemPosition()
        }
        else if (staggeredLayoutManager != null) {
            totalItemCount = staggeredLayoutManager!!.itemCount
            // The largest last position across all spans is checked, so the footer in any column
            // can trigger a load.
            lastVisiblePosition = lastPositions!!.reduce { a, b -> Math.max(a, b) }
        }

        // Example: 21 items with position 20 visible and the state idle fires; it fires again on
        // later idle states while the end stays visible, so callers filter repeats, as
        // AutoLoadMoreAdapter does with its flags.
        if (childCount > threshold && (totalItemCount - 1) == lastVisiblePosition && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            this.onLoadMore()
        }
    }

}
