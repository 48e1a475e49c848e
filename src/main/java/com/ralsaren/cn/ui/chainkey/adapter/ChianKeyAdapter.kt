/*
 * Lists ChainKeyBean entries by label and remark, each with two buttons whose colours and enabled
 * state swap with the bean's status. The two click listeners are attached once in
 * onCreateViewHolder, and each row is filled in onBindViewHolder through ViewHolder.bind. Both
 * buttons check ClickThrottle before calling the owner's nullable callbacks. The optional context
 * is used only to resolve colours.
 */
package com.ralsaren.cn.ui.chainkey.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ChainKeyBean
import com.ralsaren.cn.utils.ClickThrottle

/**
 * context may be null. In that case bind skips the colours and backgrounds but still sets each
 * button's enabled state.
 */
class ChianKeyAdapter(val context: Context?) : RecycleBaseAdapter<ChainKeyBean, RecyclerView.ViewHolder>() {
    var itemClickAction: ((ChainKeyBean, Int) -> Unit)? = null
    var itemShowPwdAction: ((ChainKeyBean, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_chian_key, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) as ChainKeyBean?, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<ChainKeyBean>(itemView) {
        private val nameText: CustomTextView = itemView.findViewById(R.id.tvName)
        private val descText: CustomTextView = itemView.findViewById(R.id.tvDes)
        private val showPwdText: CustomTextView = itemView.findViewById(R.id.tvShowPwd)
        private val findPwdText: CustomTextView = itemView.findViewById(R.id.tvFindPwd)
        private val bottomDivider: View = itemView.findViewById(R.id.viewBottom)

        init {
            showPwdText.setOnClickListener {
                // When ClickThrottle.isFrequentClick() reports a frequent click, this returns from
                // the lambda only and leaves the tap unhandled.
                if (ClickThrottle.isFrequentClick())return@setOnClickListener
                // A tap on showPwdText calls itemClickAction with the bean found at the current
                // adapterPosition.
                itemClickAction?.invoke(getItem(adapterPosition) as ChainKeyBean, adapterPosition)
            }
            findPwdText.setOnClickListener {
                if (ClickThrottle.isFrequentClick())return@setOnClickListener
                // A tap on findPwdText calls itemShowPwdAction.
                itemShowPwdAction?.invoke(getItem(adapterPosition) as ChainKeyBean, adapterPosition)
            }
        }

        override fun bind(bean: ChainKeyBean?, position: Int) {
            // A null bean changes nothing, so the recycled holder keeps whatever it showed last.
            bean?.let {
                nameText.text = bean.labelContent
                descText.text = bean.remark
                // itemCount is read at bind time. The last row, for example position 4 of 5, gets
                // INVISIBLE, which keeps the divider's space. Every other row gets GONE, which
                // collapses it. Either way the divider is not drawn.
                if (position == itemCount - 1) {
                    bottomDivider.visibility = View.INVISIBLE
                } else {
                    bottomDivider.visibility = View.GONE
                }

                // Status 0 greys out and disables showPwdText and shows findPwdText in blue. Any
                // other status does the reverse, so exactly one button per row is enabled.
                if (it.status == 0) {
                    // Inside this let, it refers to the context, not the bean, because the outer
                    // it is shadowed.
                    this@ChianKeyAdapter.context?.let {
                        showPwdText.setTextColor(ContextCompat.getColor(it, R.color.color_cc))
                        showPwdText.setBackgroundResource(R.drawable.shape_corner_gray_cc_stroke)
                        findPwdText.setTextColor(ContextCompat.getColor(it, R.color.text_color_blue))
                        findPwdText.setBackgroundResource(R.drawable.shape_corner_blue_stroke)
                    }

                    showPwdText.let {
                        it.isEnabled = false
                    }
                    findPwdText.let {
                        it.isEnabled = true
                    }
                } else {
                    this@ChianKeyAdapter.context?.let {
                        showPwdText.setTextColor(ContextCompat.getColor(it, R.color.text_color_blue))
                        showPwdText.setBackgroundResource(R.drawable.shape_corner_blue_stroke)
                        findPwdText.setTextColor(ContextCompat.getColor(it, R.color.color_cc))
                        findPwdText.setBackgroundResource(R.drawable.shape_corner_gray_cc_stroke)
                    }

                    showPwdText.let {
                        it.isEnabled = true
                    }
                    findPwdText.let {
                        it.isEnabled = false
                    }
                }
            }
        }
    }

}
