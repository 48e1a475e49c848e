/*
 * Shows a list of ChainKeyMsgBean rows, each with an avatar, one line of text and an unread dot,
 * inside a swipe menu that reveals a delete button. onCreateViewHolder inflates a row and attaches
 * its click listeners once. onBindViewHolder casts the holder and passes the item at that position
 * to ViewHolder.bind. Taps reach the owner only through the two nullable callbacks, so a tap is
 * dropped while its callback is unset.
 */
package com.ralsaren.cn.ui.chainkey.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ChainKeyMsgBean
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setLastClickTime
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class ChainKeyMsgAdapter : RecycleBaseAdapter<ChainKeyMsgBean, RecyclerView.ViewHolder>() {

    var itemClickAction: ((ChainKeyMsgBean, Int) -> Unit)? = null
    var itemDeleteAction: ((ChainKeyMsgBean, Int) -> Unit)? = null

    /**
     * Casts without checking, so every holder that reaches this method must have been created by
     * createItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.adapter_chain_key_msg_item, viewGroup, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) as ChainKeyMsgBean?, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<ChainKeyMsgBean>(itemView) {

        private val avatarImage: ImageView = itemView.findViewById(R.id.ivHeader)
        private val contentText: CustomTextView = itemView.findViewById(R.id.tvMsgContent)
        private val dotView: View = itemView.findViewById(R.id.viewDot)
        private val deleteText: CustomTextView = itemView.findViewById(R.id.tvMsgDelete)
        private val swipeMenu: SwipeMenuLayout = itemView.findViewById(R.id.swipeMenu)
        private val contentLayout: ConstraintLayout = itemView.findViewById(R.id.layoutMsgContent)

        init {
            contentLayout.setOnClickListener {
                // ignore repeated clicks within 450 ms
                val currentTimeMillis = System.currentTimeMillis()
                // The getLastClickTime and setLastClickTime extensions keep the last-click time on
                // each view, so the row body and the delete button are throttled separately. For
                // example, a second tap 300 ms after the first fails the 300 > 450 test and is
                // ignored.
                if (currentTimeMillis - contentLayout.getLastClickTime() > 450L || contentLayout is Checkable) {
                    contentLayout.setLastClickTime(currentTimeMillis)
                    // adapterPosition is read when the click happens, not captured at bind, so it
                    // still points at the right item after rows above it are inserted or removed.
                    itemClickAction?.invoke(getItem(adapterPosition) as ChainKeyMsgBean, adapterPosition)
                }
            }
            deleteText.setOnClickListener {
                // ignore repeated clicks within 450 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - deleteText.getLastClickTime() > 450L || deleteText is Checkable) {
                    deleteText.setLastClickTime(currentTimeMillis)
                    itemDeleteAction?.invoke(getItem(adapterPosition) as ChainKeyMsgBean, adapterPosition)
                    // Closes the swipe menu only after the delete callback has run, so the row
                    // returns to its closed state.
                    swipeMenu.quickClose()
                }
            }
        }

        override fun bind(bean: ChainKeyMsgBean?, position: Int) {
            avatarImage.loadImage(bean?.imgUrl)
            // Joins the two values with no separator. Through a Kotlin string template, a null
            // bean or a null field appears as the text "null".
            contentText.text = "${bean?.nickname}${bean?.extension}"
            // Only readStatus 2 shows the dot. Any other value, or a null bean, hides it with
            // GONE.
            if (bean?.readStatus == 2) {
                dotView.visibility = View.VISIBLE
            } else {
                dotView.visibility = View.GONE
            }
        }
    }

}
