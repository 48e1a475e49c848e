/*
 * Shows live-room members as a list of round avatars and reports taps on them. onCreateViewHolder
 * inflates each row into the inner ViewHolder, and onBindViewHolder passes the row's bean to that
 * holder. The holder's click handler reads the same dataList by the row's current position, so the
 * item count and the item lookups share one list.
 */
package com.ralsaren.cn.ui.webview.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.LiveMemberBean
import com.ralsaren.cn.utils.ImageLoadUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * @ClassName: 直播间成员Adapter
 */
class LiveMemberAdapter(private var dataList: List<LiveMemberBean>) : RecycleBaseAdapter<Any, RecyclerView.ViewHolder>() {

    /**
     * Set by the caller, and taps do nothing while it is null. It receives the tapped bean and
     * that bean's position.
     */
    var itemClickListener: ((item: LiveMemberBean, position: Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates the inner ViewHolder.
        bindItem(holder as BaseViewHolder<LiveMemberBean>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LiveMemberBean> {
        val view = layoutInflater.inflate(R.layout.adapter_live_web_member, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: BaseViewHolder<LiveMemberBean>, position: Int) {
        holder.bindData(dataList[position], position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<LiveMemberBean>(itemView) {

        private val headerImage = itemView.findViewById<RoundedImageView>(R.id.ivMemberHeader)

        init {
            itemView.setOnClickListener {
                // Reads adapterPosition at click time rather than the bound position, so the
                // reported item follows the row's current place in the list.
                itemClickListener?.invoke(dataList[adapterPosition], adapterPosition)
            }
        }

        override fun bindData(bean: LiveMemberBean?, position: Int) {
            // A null bean or a null or empty headImg falls back to the bundled default avatar.
            // Setting it explicitly also replaces any image left over from a recycled row.
            if (bean?.headImg.isNullOrEmpty()) {
                headerImage.setImageResource(R.mipmap.icon_head_pic)
            } else {
                ImageLoadUtils.loadBitmap(bean?.headImg, headerImage)
            }
        }

    }

}
