/*
 * Binds each friend chat message into a row whose text is clamped to four lines when it runs
 * longer, with an arrow that toggles between full and clamped display. onCreateViewHolder inflates
 * a holder, and onBindViewHolder casts back to it and hands the item to bind. Bind first lifts the
 * line limit and sets the text. It then waits for layout through post, and only then decides
 * whether to collapse the text and attach the holder's toggle listener.
 */
package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendMsgInfoBean

class OneToOneMsgDetailAdapter(private val context : Context?)
    : RecycleBaseAdapter<FriendMsgInfoBean, RecyclerView.ViewHolder>() {



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever produces this adapter's ViewHolder.
        bindItem(holder as OneToOneMsgDetailAdapter.ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(getInflater().inflate(R.layout.adapter_one_to_one_detail,
                parent, false))
        return holder
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) as FriendMsgInfoBean?, position)
    }

    inner class ViewHolder : BaseViewHolder<FriendMsgInfoBean> {

        constructor(itemView: View) : super(itemView)

        private val contentView: TextView = itemView.findViewById(R.id.tvContent)

        private val arrowView: ImageView = itemView.findViewById(R.id.iv_item_arrow)

        private val containerView: LinearLayout = itemView.findViewById(R.id.view_item_container)

        override fun bind(bean: FriendMsgInfoBean?, position: Int) {
            super.bind(bean)

            if (bean != null) {
                // The limit is lifted before the text is set so that lineCount, read in post once
                // layout has run, counts the whole text rather than a clamp left over from a
                // previous item.
                contentView.maxLines = Integer.MAX_VALUE
                contentView.text = bean.content
                contentView.post {
                    // For example, a six-line message is cut to four lines and shows the arrow
                    // unselected, meaning collapsed; a three-line message gets no arrow and no
                    // click handling.
                    if (contentView.lineCount > 4) {
                        contentView.maxLines = 4
                        containerView.setOnClickListener(expandClickListener)
                        arrowView.visibility = View.VISIBLE
                        arrowView.isSelected = false
                    } else {
                        containerView.setOnClickListener(null)
                        arrowView.visibility = View.GONE
                    }
                }

            }
        }

        /**
         * There is one listener per holder, and its expanded flag flips on each click between four
         * lines with the arrow unselected and no limit with the arrow selected.
         */
        val expandClickListener = object : View.OnClickListener {
            private var expanded = false

            override fun onClick(v: View) {
                if (expanded) {
                    contentView.maxLines = 4
                    arrowView.isSelected = false
                    expanded = false
                } else {
                    contentView.maxLines = Integer.MAX_VALUE
                    arrowView.isSelected = true
                    expanded = true
                }
            }
        }

    }
}
