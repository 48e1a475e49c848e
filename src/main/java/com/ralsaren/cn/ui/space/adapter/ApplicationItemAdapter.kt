/*
 * Shows a list of application entries, each with an icon, a name and one operation button that
 * adds or removes the entry. bind picks the icon and the button's look from the bean's id and
 * selected flag. The click handler in the holder sends a tap to deleteListener when selected is 1
 * and to addListener otherwise, passing the bean and its current adapter position. The delete
 * permission given at construction only decides whether selected entries show the button.
 */
package com.ralsaren.cn.ui.space.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ApplicationItemBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.utils.ClickThrottle
import com.makeramen.roundedimageview.RoundedImageView

/**
 * isHaveDeleteSharePermission is fixed for the adapter's lifetime and is read only in bind, for
 * entries whose selected is 1.
 */
class ApplicationItemAdapter(private val context: Context, val isHaveDeleteSharePermission: Boolean) :
    RecycleBaseAdapter<ApplicationItemBean, BaseViewHolder<ApplicationItemBean>>() {

    /**
     * Receives the tapped bean and its adapter position when the bean's selected is not 1.
     */
    var addListener: ((ApplicationItemBean, Int) -> Unit)? = null
    var deleteListener: ((ApplicationItemBean, Int) -> Unit)? = null

    inner class ViewHolder(itemView: View) : BaseViewHolder<ApplicationItemBean>(itemView) {

        private val iconView = itemView.findViewById<RoundedImageView>(R.id.ivIcon)
        private val nameView = itemView.findViewById<CustomTextView>(R.id.tvName)
        private val operView = itemView.findViewById<ImageView>(R.id.ivOper)

        init {
            // The listener is attached once per holder, so it reads adapterPosition at click time
            // instead of the index last bound. ClickThrottle drops rapid repeat taps before any
            // listener runs.
            operView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                val bean = getItem(adapterPosition)
                bean?.let {
                    if (it.selected == 1) {
                        deleteListener?.invoke(it, adapterPosition)
                    } else {
                        addListener?.invoke(it, adapterPosition)
                    }
                }
            }
        }

        override fun bind(bean: ApplicationItemBean?, i: Int) {
            bean?.let {
                // Ids "meeting" and "live" use bundled icons. Every other id loads logo, with
                // color_dd as the placeholder.
                when (it.id) {
                    "meeting" -> iconView.setImageResource(R.mipmap.icon_chat_room_tv_meeting)
                    "live" -> iconView.setImageResource(R.mipmap.icon_chat_room_live_big)
                    else -> iconView.loadImage(it.logo, R.color.color_dd)
                }
                nameView.text = it.name
                // These three ids never show the button, whatever their selected value.
                if (it.id == "translate" || it.id == "live" || it.id == "meeting") {
                    operView.visibility = View.GONE
                } else {
                    operView.visibility = View.VISIBLE
                    // Visibility is set in every branch because holders are recycled. For example,
                    // selected 1 with the permission shows the delete icon, selected 1 without it
                    // hides the button, and selected 0 shows the add icon.
                    if (it.selected == 1) {
                        if (isHaveDeleteSharePermission) {
                            operView.visibility = View.VISIBLE
                            operView.setImageResource(R.mipmap.icon_delete_application)
                        } else operView.visibility = View.GONE
                    } else {
                        operView.visibility = View.VISIBLE
                        operView.setImageResource(R.mipmap.icon_add_application)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): BaseViewHolder<ApplicationItemBean> {
        val view = layoutInflater.inflate(R.layout.adapter_application_item, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ApplicationItemBean>, position: Int) {
        holder.bind(getItem(position), position)
    }
}
