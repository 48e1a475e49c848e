/*
 * Lists space search results as rows showing a space name, a relative creation time and an image.
 * Taps and long presses are forwarded by position to optional listeners. bind also adjusts row
 * padding, so the first three positions and a trailing block of positions get extra space.
 */
package com.ralsaren.cn.ui.space.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SpaceSearchBean
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.makeramen.roundedimageview.RoundedImageView

class SpaceListAdapter : RecycleBaseAdapter<SpaceSearchBean, RecyclerView.ViewHolder>() {

    /**
     * Both listeners are read when an event fires rather than when a holder is built, so they can
     * be set after views exist.
     */
    private var onLongItemClickListener: OnLongItemClickListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as ViewHolder, position)
    }

    fun setOnLongItemClickListener(onLongItemClickListener: OnLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun createHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_space_search_list, parent, false)
        return ViewHolder(view)
    }

    fun bindHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) as SpaceSearchBean, position)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<SpaceSearchBean>(view) {

        private var nameText: TextView? = view.findViewById(R.id.tv_file_name)
        private var timeText: TextView? = view.findViewById(R.id.tv_file_upload_time)
        private var fileIcon: ImageView? = view.findViewById<RoundedImageView>(R.id.iv_file)
        private var rootLayout: ConstraintLayout? = view.findViewById(R.id.layout_item_root)

        init {
            // These are set once per holder and report layoutPosition rather than a bound model.
            view.setOnLongClickListener {
                // A handled long press is consumed, so no click follows it on release.
                onLongItemClickListener?.onLongItemClick(layoutPosition)
                onLongItemClickListener != null
            }
            view.setOnClickListener {
                onItemClickListener?.onItemClick(layoutPosition)
            }
        }

        override fun bind(bean: SpaceSearchBean?, position: Int) {
            when{
                // Positions 0 to 2 get 12dp top padding. This branch is checked first, so with
                // only two items both get top padding and never bottom padding.
                adapterPosition < 3 -> rootLayout?.setPadding(0, DensityUtils.dp2px(rootLayout?.context, 12F), 0, 0)
                // Bottom 24dp padding covers the last count % 3 positions. With 8 items the bound
                // is 8 - 2 = 6, so positions 6 and 7 get it; with 9 items the bound is 9, so no
                // position does.
                getItemCount() - getItemCount()%3 <= adapterPosition -> rootLayout?.setPadding(0, 0 ,0 , DensityUtils.dp2px(rootLayout?.context, 24F))
                else -> rootLayout?.setPadding(0,0,0,0)
            }
            nameText?.text = bean?.spaceName ?: ""
            // The time text is written only when createdOn is non-empty; otherwise the view keeps
            // the text it already had.
            if (AppUtils.instance.isNotEmpty(bean?.createdOn)) {
                timeText?.text = DateUtils.formatRelativeTime(bean?.createdOn)
            }
            val imgUrl = bean?.imgUrl
            // imgUrl is preferred, and spaceUrl is used when imgUrl is null; the other two
            // arguments are passed through to ImageLoadUtils unchanged.
            ImageLoadUtils.loadImage(if (bean != null && imgUrl != null) imgUrl else bean?.spaceUrl,fileIcon, 5F, R.color.color_dd)
        }
    }

    interface OnLongItemClickListener {
        fun onLongItemClick(position: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
