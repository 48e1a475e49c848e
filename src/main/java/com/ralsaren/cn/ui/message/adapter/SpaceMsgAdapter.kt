/*
 * Renders space messages as rows showing message text and a formatted creation time. msgType is
 * fixed at construction and chooses which bean field supplies the text. The holder looks up its
 * three views once in its constructor. Bind then adjusts padding by position and fills the views
 * when the bean is present.
 */
package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.utils.DensityUtils

class SpaceMsgAdapter(context: Context?, msgType: Int)
    : BaseTimeAdapter<MessageInfoBean, RecyclerView.ViewHolder>(context) {


    /**
     * 1 shows the text derived from the bean's extension and 2 shows msgContent; any other value
     * leaves the content view's text untouched.
     */
    val msgType : Int

    init {
        this.msgType = msgType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(getInflater().inflate(R.layout.space_msg_item,
                parent, false))
        return holder
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) as MessageInfoBean?, position)
    }

    inner class ViewHolder : BaseViewHolder<MessageInfoBean> {

        private val contentView: CustomTextView

        private val timeView : CustomTextView

        private val rootLayout : LinearLayout
        constructor(itemView: View) : super(itemView) {
            contentView = itemView.findViewById<View>(R.id.tvMsg) as CustomTextView
            timeView = itemView.findViewById<View>(R.id.tvTime) as CustomTextView
            rootLayout = itemView.findViewById<View>(R.id.lyRoot) as LinearLayout
        }

        override fun bind(bean: MessageInfoBean?, position: Int) {
            super.bind(bean)
            // Only the first row gets a 20dp top padding, converted to pixels; other rows are
            // reset to zero because a recycled row may still carry the first row's padding.
            if (position == 0) {
                rootLayout.setPadding(0, DensityUtils.dipToPx(context, 20.0f), 0, 0)
            } else {
                rootLayout.setPadding(0, 0, 0, 0)
            }
            // A null bean leaves both the content and the time as the recycled view last showed
            // them.
            if (bean != null) {
                when(msgType) {
                    1-> {
                        contentView.text = getRemoveYouText(bean.extension);
                    }
                    2-> {
                        contentView.text = bean.msgContent
                    }
                }
                try {
                    timeView.text = getDateTimeFormat().format(bean.createdOn)

                } catch (e: Exception) {
                }
            }
        }
    }
}
