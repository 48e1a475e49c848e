package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendMsgInfoBean
import com.ralsaren.cn.extend.loadImageWithPlaceholder
import com.ralsaren.cn.extend.showTime
import com.ralsaren.cn.utils.ClickThrottle

class OneToOneMsgAdapter(context: Context?) : RecycleBaseAdapter<FriendMsgInfoBean, OneToOneMsgAdapter.ViewHolder>() {
    private var context: Context? = null
    var itemClickListener: ((bean: FriendMsgInfoBean, pos: Int) -> Unit)? = null

    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = getInflater().inflate(R.layout.adapter_one_to_one, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FriendMsgInfoBean>(itemView) {
        private val avatarView = itemView.findViewById<ImageView>(R.id.ivHeader)
        private val nameView = itemView.findViewById<CustomTextView>(R.id.tvName)
        private val contentView = itemView.findViewById<CustomTextView>(R.id.tvContent)
        private val timeView = itemView.findViewById<CustomTextView>(R.id.tvTime)
        private val countView = itemView.findViewById<CustomTextView>(R.id.tvNum)

        init {
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }

                val dataBean = getItem(adapterPosition)

                itemClickListener?.invoke(dataBean, adapterPosition)

                if (dataBean.unreadCount > 0) {
                    dataBean.unreadCount = 0
                    notifyItemChanged(adapterPosition)
                }
            }
        }

        override fun bindData(data: FriendMsgInfoBean?, position: Int) {
            super.bindData(data)
            if (data == null) {
                return
            }
            avatarView.loadImageWithPlaceholder(data.sendIcon, R.mipmap.icon_head_pic)
            nameView.text = data.sendNickName
            contentView.text = data.content
            timeView.showTime(data.createdOn)
            if (data.readStatus == 1) {
                if (data.unreadCount > 99) {
                    countView.visibility = View.VISIBLE
                    countView.text = "\u00b7\u00b7\u00b7"
                } else {
                    if (data.unreadCount > 0) {
                        countView.visibility = View.VISIBLE
                    } else {
                        countView.visibility = View.GONE
                    }
                    countView.text = data.unreadCount.toString()
                }
            } else {
                countView.visibility = View.GONE
            }
        }
    }
}
