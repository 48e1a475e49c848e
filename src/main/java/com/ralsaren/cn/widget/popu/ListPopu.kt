/*
 * Shows a wrap-sized list popup of ListPopuModel items below an anchor view, backed by a
 * RecyclerView with thin divider lines and a ListPopuAdapter. showAt applies the requested size
 * and pushes the data and the current click listener into the adapter. It then drops the popup
 * down from the anchor.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.ListPopuModel
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.base.BasePopup

class ListPopu<T : ListPopuModel>(mActivity: Activity) : BasePopup(mActivity) {
    private val recyclerView: RecyclerView
    private val adapter: ListPopuAdapter<T>
    var itemClickListener: ((data: T, position: Int) -> Unit)? = null
        /**
         * The JVM name keeps this property setter from clashing with the explicit
         * setItemClickListener function, which has the same JVM signature.
         */
        @JvmName("assignItemClickListener") set

    fun setItemClickListener(listener: ((data: T, position: Int) -> Unit)?) {
        itemClickListener = listener
    }
    /**
     * This is 13dp converted to pixels as a Float, e.g. 39f at density 3.
     */
    var cornerRadius = mActivity.dipToPx(13F).toFloat()

    init {
        val view = inflateView(R.layout.list_popu_layout)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        recyclerView = view.findViewById(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.addItemDecoration(
            RecycleViewDivider(
                0, ContextCompat.getColor(mActivity, R.color.color_ee),
                DensityUtils.dipToPx(mActivity, 0.5f), 0, 0
            )
        )
        adapter = ListPopuAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * The listener is copied into the adapter here, so one assigned after setData or showAt
     * reaches the adapter only on the next call.
     */
    fun setData(data: List<T>) {
        adapter.textSize = cornerRadius
        adapter.itemClickListener = itemClickListener
        adapter.setData(data)
    }

    /**
     * The width and height arguments override whatever size was set before, defaulting to wrap
     * content.
     */
    fun showAt(view: View, data: List<T>, width: Int = WindowManager.LayoutParams.WRAP_CONTENT,
               height: Int = WindowManager.LayoutParams.WRAP_CONTENT) {
        this.width = width
        this.height = height
        setData(data)
        showAsDropDown(view)
    }
}
