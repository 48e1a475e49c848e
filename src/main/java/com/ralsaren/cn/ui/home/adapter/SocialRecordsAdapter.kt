/*
 * Lists social records as rows showing a name and a formatted update date, with an extra top
 * padding on the first row only. createItemViewHolder inflates each row, and onBindViewHolder
 * passes the item and its position to ViewHolder.bind. Taps and long presses go to the optional
 * callbacks as the row's layout position.
 */
package com.ralsaren.cn.ui.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SocialRecordsBean
import com.ralsaren.cn.utils.DateUtils

class SocialRecordsAdapter : RecycleBaseAdapter<SocialRecordsBean, SocialRecordsAdapter.ViewHolder>() {
    /**
     * Top padding in pixels, given only to the row at position 0. For example, 24 places that row
     * 24 px lower and leaves every other row at 0.
     */
    var topPadding = 0
    var clickListener: ((position: Int) -> Unit)? = null
    var longClickListener: ((position: Int) -> Unit)? = null
        private set

    // 实现抽象方法
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun getItemCount(): Int = dataList.size


    // 创建内部类ViewHolder继承BaseViewHolder
    inner class ViewHolder(itemView: View) :
        BaseViewHolder<SocialRecordsBean?>(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tvHouseChatName)
        private val timeView: TextView = itemView.findViewById(R.id.tvHouseChatTime)

        init {
            // Returning false leaves the long press unconsumed, so Android can still send a click
            // to clickListener when the finger lifts after a long press.
            itemView.setOnLongClickListener {
                longClickListener?.invoke(layoutPosition)
                return@setOnLongClickListener false
            }

            itemView.setOnClickListener {
                clickListener?.invoke(layoutPosition)
            }
        }

        override fun bind(bean: SocialRecordsBean?, position: Int) {

            // Every branch sets all four paddings because rows are recycled: a view that was once
            // at position 0 must lose its top padding when it is reused lower down. With a single
            // item, only the first branch runs.
            if (position == 0) {
                // 首个 Item
                itemView.setPadding(0, topPadding, 0, 0)
            } else if (position == itemCount - 1) {
                // 最后一个 Item
                itemView.setPadding(0, 0, 0, 0)
            } else {
                // 中间 Item
                itemView.setPadding(0, 0, 0, 0)
            }
            nameView.text = bean?.name
            // When bean is null, the formatter receives null instead of a timestamp string.
            timeView.text =
                DateUtils.formatTimestampWithPattern(bean?.run { updatedOn.toString() }, DateUtils.DATE_FORMAT_YEAR_M_D)

        }

    }

    // 创建ViewHolder
    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_house_chat_list, parent, false)
        return ViewHolder(view)
    }

    // 绑定ViewHolder
    private fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }


}
