package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.ui.message.view.OverlayDrawable2
import com.ralsaren.cn.utils.ClickThrottle

class NotificationNewAdapter(context: Context?) : BaseTimeAdapter<NotificationItemBean, BaseViewHolder<NotificationItemBean>>(context) {
    var itemClickListener: ((bean: NotificationItemBean, position: Int) -> Unit)? = null
    var expandStateListener: ((isExpand: Boolean) -> Unit)? = null
    var childrenChangeListener: ((isExpand: Boolean) -> Unit)? = null
    var deleteListener: ((bean: NotificationItemBean, position: Int) -> Unit)? = null
    var expandChangeListener: ((isExpand: Boolean, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<NotificationItemBean> {
        val viewHolder = if (viewType == 0) {
            val view = getInflater().inflate(R.layout.notification_expanded_title_layout, parent, false)
            ViewHolderTop(view)
        } else {
            val view = getInflater().inflate(R.layout.notification_item_layout, parent, false)
            ViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder<NotificationItemBean>, position: Int) {
        if (holder is ViewHolderTop) {
            holder.bindData(getItem(position), position)
        } else {
            holder.bindData(getItem(position), position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val itemBean = getItem(position)
        return if (!itemBean.isTopTitle) {
            1
        } else {
            0
        }
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder<NotificationItemBean>(itemView) {
        private val iconView = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val titleView = itemView.findViewById<CustomTextView>(R.id.tvTitle)
        private val nameView = itemView.findViewById<CustomTextView>(R.id.tvName)
        private val contentView = itemView.findViewById<CustomTextView>(R.id.tvContent)
        private val deleteView = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val containerLayout = itemView.findViewById<ConstraintLayout>(R.id.container)
        private val overlayDrawable = OverlayDrawable2(Color.parseColor("#b2ffffff"), Color.parseColor("#90ffffff"), Color.parseColor("#55ffffff"))

        init {
            containerLayout.background = overlayDrawable
            containerLayout.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                val bean = getItem(adapterPosition)
                if (bean.isExpanded) {
                    itemClickListener?.invoke(bean, adapterPosition)
                } else if (bean.isCanExpanded) {
                    bean.isExpanded = true
                    if (!bean.notifyList.isNullOrEmpty()) {
                        getDataList().addAll(adapterPosition + 1, bean.notifyList!!)
                        childrenChangeListener?.invoke(true)
                        notifyItemRangeInserted(adapterPosition + 1, bean.notifyList!!.size)
                    }
                    //增加title标签
                    val topTitle = NotificationItemBean()
                    topTitle.appName = bean.appName
                    topTitle.isTopTitle = true
                    topTitle.appId = bean.appId
                    expandStateListener?.invoke(true)
                    expandChangeListener?.invoke(true, adapterPosition)
                    notifyItemChanged(adapterPosition)
                    getDataList().add(adapterPosition, topTitle)
                    notifyItemInserted(adapterPosition)
                } else {
                    itemClickListener?.invoke(bean, adapterPosition)
                }
            }
            deleteView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                deleteListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }

        override fun bindData(data: NotificationItemBean?, position: Int) {
            super.bindData(data)
            if (data == null) {
                return
            }
            iconView.loadImage(data.appUrl)
            titleView.text = data.appName
            nameView.text = data.title
            contentView.text = data.content
            //卡片
            val drawable = containerLayout.background
            if (drawable is OverlayDrawable2) {
                if (!data.isExpanded) {
                    if (!data.notifyList.isNullOrEmpty()) {
                        if (data.notifyList!!.size == 1) {
                            drawable.setOverlayCardCount(1)
                        } else if (data.notifyList!!.size > 1) {
                            drawable.setOverlayCardCount(2)
                        }
                    } else {
                        drawable.setOverlayCardCount(0)
                    }
                } else {
                    drawable.setOverlayCardCount(0)
                }
                containerLayout.setPadding(containerLayout.paddingLeft, containerLayout.paddingTop, containerLayout.paddingRight, drawable.getTotalOverlayHeight().toInt())
            }
            containerLayout.invalidate()
        }
    }

    inner class ViewHolderTop(itemView: View) : BaseViewHolder<NotificationItemBean>(itemView) {
        private val topTitleView = itemView.findViewById<CustomTextView>(R.id.tvTopTitle)
        private val foldView = itemView.findViewById<CustomTextView>(R.id.tvFold)

        init {
            foldView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                //删除隐藏的通知
                val topTitle = getItem(adapterPosition)
                if (topTitle != null) {
                    if (adapterPosition + 1 < getDataList().size) {
                        val titleChild = getItem(adapterPosition + 1) ?: return@setOnClickListener
                        titleChild.isCanExpanded = true
                        titleChild.isExpanded = false
                        var i = adapterPosition + 1
                        var num = 0
                        //把同一应用的后续通知收回到第一条通知中
                        while (i < getDataList().size) {
                            val item = getItem(i) ?: return@setOnClickListener
                            if (item.appId != topTitle.appId) {
                                break
                            }
                            if (i != adapterPosition + 1) {
                                num++
                                if (isNull(titleChild.notifyList)) {
                                    titleChild.notifyList = ArrayList()
                                } else if (num == 1) {
                                    titleChild.notifyList!!.clear()
                                }
                                titleChild.notifyList!!.add(getItem(i)!!)
                            }
                            i++
                        }
                        if (num > 0) {
                            for (m in 0 until num) {
                                //下标为adapterPosition + 2的元素会被删除
                                getDataList().removeAt(adapterPosition + 2)
                            }
                            childrenChangeListener?.invoke(false)
                            notifyItemRangeRemoved(adapterPosition + 2, num)
                        }
                        notifyItemChanged(adapterPosition + 1)
                        expandStateListener?.invoke(false)
                        //删除第一行的
                        expandChangeListener?.invoke(false, adapterPosition)
                        getDataList().removeAt(adapterPosition)
                        notifyItemRemoved(adapterPosition)
                    }
                }
            }
        }

        override fun bindData(data: NotificationItemBean?, position: Int) {
            super.bindData(data)
            if (data == null) {
                return
            }
            topTitleView.text = data.appName
        }
    }
}
