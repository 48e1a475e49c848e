/*
 * Lists GiftBagTaskBean items as swipeable rows, each with a localized title and a cover image,
 * and passes taps back to the owner through two optional callbacks. The adapter's create and bind
 * overrides forward to helpers that inflate item_gift_bag_task and call the inner ViewHolder's
 * bind. Click handlers are attached once per holder in its init block and look up the item at
 * click time.
 */
package com.ralsaren.cn.ui.system.adapter

import android.content.Context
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
import com.ralsaren.cn.bean.GiftBagTaskBean
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.isChineseLocale
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.utils.ClickThrottle
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class GiftBagTaskAdapter(val context: Context) : RecycleBaseAdapter<GiftBagTaskBean, RecyclerView.ViewHolder>() {

    /**
     * Called on a row tap with the row view, its bean and its current adapter position. While it
     * is null, taps do nothing.
     */
    var containerClickListener: ((view: View, bean: GiftBagTaskBean, position: Int) -> Unit)? = null

    /**
     * Called when the swipe menu's delete text is tapped. The adapter does not remove the item
     * itself, so the callback owner must update the data.
     */
    var deleteClickListener: ((bean: GiftBagTaskBean, position: Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as BaseViewHolder<GiftBagTaskBean>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, position)
    }

    fun createItemViewHolder(parent: ViewGroup, position: Int): BaseViewHolder<GiftBagTaskBean> {
        val inflate = layoutInflater.inflate(R.layout.item_gift_bag_task, parent, false)
        return ViewHolder(inflate)
    }

    fun bindItemViewHolder(holder: BaseViewHolder<GiftBagTaskBean>, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<GiftBagTaskBean>(itemView) {

        private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        private val tvDes = itemView.findViewById<CustomTextView>(R.id.tvDes)
        private val tvDelete = itemView.findViewById<CustomTextView>(R.id.tvDelete)
        private val container = itemView.findViewById<ConstraintLayout>(R.id.container)

        init {
            // Wired once per holder, so it reads adapterPosition at click time rather than the
            // position from bind. This keeps the right item after rows move.
            container.setOnClickListener {
                // Taps that ClickThrottle reports as too frequent are dropped before the callback
                // runs.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                containerClickListener?.invoke(itemView, getItem(adapterPosition), adapterPosition)
            }

            // 450ms 内的重复点击不处理
            tvDelete.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // The last click time is stored on the view itself, so each row throttles on its
                // own. With a previous tap at 1000 ms, a tap at 1300 is ignored and one at 1500
                // passes.
                if (currentTimeMillis - tvDelete.getLastClickTime() > 450 || tvDelete is Checkable) {
                    tvDelete.setLastClickTime(currentTimeMillis)
                    deleteClickListener?.invoke(getItem(adapterPosition), adapterPosition)
                    // Closes the currently open swipe menu after the callback, so the row does not
                    // stay slid open.
                    SwipeMenuLayout.getViewCache().quickClose()
                }
            }
        }

        override fun bind(bean: GiftBagTaskBean?, position: Int) {
            // A null bean leaves the row's old text and image as they were.
            bean?.also {
                // Chinese locales get title, and all others get titleEn.
                tvDes.text = if (context.isChineseLocale) it.title else it.titleEn
                ivImage.loadImage(it.taskConverUrl, R.mipmap.icon_posts_image)
            }
        }
    }
}
