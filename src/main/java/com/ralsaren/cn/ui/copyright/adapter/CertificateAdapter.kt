/*
 * Shows a grid of certificate images whose first slot is an upload placeholder rather than an
 * image. The adapter's list holds image addresses, and row 0 keeps its entry but draws a fixed
 * upload icon in place of it. Every other row loads its address into the row's image view. Taps
 * pass the row's string and position to onItemClickListener. Long presses go to
 * onItemLongClickListener only for rows after the placeholder.
 */
package com.ralsaren.cn.ui.copyright.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ImageLoadUtils

class CertificateAdapter(private var context: Context?) : RecycleBaseAdapter<String, RecyclerView.ViewHolder>() {

    /**
     * Called with the string at the tapped adapter position. A tap on the placeholder row 0 also
     * reaches this callback, so the caller must tell an upload request apart from a certificate
     * tap.
     */
    var onItemClickListener: ((certificateUrl: String, position: Int) -> Unit)? = null
    var onItemLongClickListener: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever builds this inner ViewHolder.
        val viewHolder = holder as ViewHolder
        bindItemViewHolder(viewHolder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val childView = inflater.inflate(R.layout.item_choose_certificate_list, parent, false)
        return ViewHolder(childView)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as String?, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        private val chooseImage = itemView.findViewById<ImageView>(R.id.ivChooseCertificate)

        init {
            itemView.setOnClickListener {
                // Taps that ClickThrottle reports as too frequent are dropped, so a quick double
                // tap triggers the callback only once.
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                onItemClickListener?.invoke(getItem(adapterPosition) as String, adapterPosition)
            }
            itemView.setOnLongClickListener {
                // Row 0 is the placeholder, so the long-press callback is never invoked for it.
                if (layoutPosition != 0) {
                    onItemLongClickListener?.invoke(layoutPosition)
                }
                // A long press on a certificate is consumed; on the placeholder it is left
                // unconsumed, so the normal click handling may still follow it.
                return@setOnLongClickListener layoutPosition != 0
            }
        }

        override fun bindData(bean: String?, position: Int) {
            // Position 0 always shows the upload icon and ignores its own list entry. For example,
            // a list of three strings shows the icon followed by two loaded images.
            if (position == 0) {
                chooseImage.setImageResource(R.mipmap.icon_deposit_upload)
            } else {
                ImageLoadUtils.loadBitmap(bean, chooseImage, R.color.color_ee)
            }
        }
    }
}
