/*
 * Binds MyContent items into single-text rows that each carry a drawable from the item's resId.
 * Row taps are reported through onItemClick with the current adapter position and the item.
 */
package com.ralsaren.cn.ui.my.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.MyContent
import com.ralsaren.cn.extend.setDrawableResources

class MyContentAdapter : RecycleBaseAdapter<MyContent, BaseViewHolder<MyContent>>() {

    var onItemClick: ((Int, MyContent) -> Unit)? = null
        /**
         * The public setter lets the owning screen assign the listener.
         */
        set

    override fun onBindViewHolder(holder: BaseViewHolder<MyContent>, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MyContent> {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_my_content, parent, false))
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<MyContent>(itemView) {
        private var leftVoiceContentTv: TextView? = itemView.findViewById<CustomTextView>(R.id.left_voice_content_tv)

        init {
            itemView.setOnClickListener {
                // Position comes first here, unlike the item-first callbacks of the other
                // adapters, and the item is read from dataArrayList at tap time.
                onItemClick?.invoke(adapterPosition, dataArrayList[adapterPosition])
            }
        }

        override fun bind(content: MyContent?, position: Int) {
            // A null item leaves a recycled holder's previous text and drawable in place.
            content?.run {
                leftVoiceContentTv?.text = text
                // resId goes in the second of the four drawable slots and is the only one set; a
                // null resId is passed as 0.
                leftVoiceContentTv?.setDrawableResources(0, resId ?: 0, 0, 0)
            }
        }
    }
}
