/*
 * Renders a list of plain strings as numbered rows from item_gift_bag, styled by the type given to
 * the constructor. onCreateViewHolder and onBindViewHolder only forward to createItemViewHolder
 * and bindItemViewHolder. Those two build and fill the inner ViewHolder, which reads the adapter's
 * type and content context on each bind.
 */
package com.ralsaren.cn.ui.system.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.utils.DensityUtils

/**
 * type picks one of three row styles (1, 2 or 3). For any other value only the content text is
 * set, so colours, numbering and line visibility keep their layout defaults or whatever a recycled
 * row last had. content is used only to convert dip sizes for the type 1 shadow.
 */
class GiftBagAdapter(val content: Context, val type: Int) : RecycleBaseAdapter<String, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, position)
    }

    fun createItemViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        // The position argument is not used, so every row gets the same layout.
        val inflate = layoutInflater.inflate(R.layout.item_gift_bag, parent, false)
        return ViewHolder(inflate)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) as String, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {

        private val tvPosition = itemView.findViewById<TextView>(R.id.tvPosition)
        private val tvContent = itemView.findViewById<CustomTextView>(R.id.tvContent)
        private val viewBottomLine = itemView.findViewById<View>(R.id.viewBottomLine)

        override fun bind(bean: String?, position: Int) {
            // Each branch sets line visibility, both colours and the number text, so a recycled
            // row of the same type is fully restyled.
            when (type) {
                1 -> {
                    viewBottomLine.visibility = View.GONE
                    tvPosition.setTextColorRes(R.color.white)
                    tvContent.setTextColorRes(R.color.white)
                    // Numbering is one-based: position 0 shows "1. " and position 9 shows "10. ".
                    tvPosition.text = StringBuilder().append(position + 1).append(". ").toString()
                    // Only type 1 sets a shadow. It has a 1dp radius, a 2.5dp x offset and a 1dp y
                    // offset, each converted to pixels with content.
                    tvPosition.setShadowLayer(
                        DensityUtils.dipToPx(content, 1f).toFloat(),
                        DensityUtils.dipToPx(content, 2.5f).toFloat(),
                        DensityUtils.dipToPx(content, 1f).toFloat(),
                        Color.parseColor("#B8151A")
                    )
                }
                2 -> {
                    viewBottomLine.visibility = View.VISIBLE
                    tvPosition.setTextColorRes(R.color.color_111111)
                    tvContent.setTextColorRes(R.color.color_111111)
                    // Type 2 ends the number with a space instead of ". ", so position 0 shows "1
                    // ".
                    tvPosition.text = StringBuilder().append(position + 1).append(" ").toString()
                }
                3 -> {
                    viewBottomLine.visibility = View.GONE
                    tvPosition.setTextColorRes(R.color.color_BD6D49)
                    tvContent.setTextColorRes(R.color.color_BD6D49)
                    tvPosition.text = StringBuilder().append(position + 1).append(". ").toString()
                }
            }
            tvContent.text = bean
        }
    }
}
