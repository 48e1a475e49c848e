/*
 * Lists stored proof files as rows that show a folder icon, a display name, a formatted time and a
 * choose marker. Binding reads each ProveSuccessBean, picks its name by fallback, and copies the
 * bean's isCheck flag onto the marker's selected state. A tap on the row reports to
 * itemClickListener, and a tap on the marker reports to chooseClickListener. Both callbacks are
 * throttled and pass the bean at the current adapter position. The adapter never changes isCheck
 * itself, so the caller updates the bean and rebinds to move a selection.
 */
package com.ralsaren.cn.ui.copyright.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ProveSuccessBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.widget.MiddleEllipsizingView
import java.io.File

class CertificateOfDepositAdapter(private var context: Context?) : RecycleBaseAdapter<ProveSuccessBean, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        bindItemViewHolder(viewHolder, position)
    }

    /**
     * Called when the row body is tapped.
     */
    var itemClickListener: ((bean: ProveSuccessBean, position: Int) -> Unit)? = null
    /**
     * Called when the choose marker is tapped. The marker has its own click listener, so it takes
     * the touch itself, and such a tap does not also reach itemClickListener.
     */
    var chooseClickListener: ((bean: ProveSuccessBean, position: Int) -> Unit)? = null

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_house_file_list, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as ProveSuccessBean?, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<ProveSuccessBean>(itemView) {
        private val image = itemView.findViewById<ImageView>(R.id.ivHouseFile)
        private val nameView = itemView.findViewById<MiddleEllipsizingView>(R.id.tvHouseFileName)
        private val timeView = itemView.findViewById<TextView>(R.id.tvHouseFileTime)
        private val chooseView = itemView.findViewById<ImageView>(R.id.ivHouseFileChoose)

        init {
            itemView.setOnClickListener {
                // Frequent taps are dropped here, just as they are for the row click.
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                itemClickListener?.invoke(getItem(adapterPosition) as ProveSuccessBean, adapterPosition)
            }

            chooseView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                chooseClickListener?.invoke(getItem(adapterPosition) as ProveSuccessBean, adapterPosition)
            }
        }

        override fun bindData(bean: ProveSuccessBean?, position: Int) {
            // A null bean skips every update, so the recycled views keep whatever they showed when
            // they were last bound.
            if (bean != null) {
                image.setImageResource(R.mipmap.icon_folder_image)
                // The name falls back from proveName to name and then to the last path segment of
                // urlAddress. For example, if proveName and name are both null and the address
                // ends in "/docs/report.pdf", the row shows "report.pdf".
                var name = bean.proveName
                if (name == null) {
                    name = bean.name
                }
                if (name == null) {
                    name = File(bean.urlAddress).name
                }
                nameView.setText(name ?: "")
                val time = DateUtils.formatTimestampWithPattern(bean.proveTimestamp, DateUtils.DATE_FORMAT_MINUTE)
                timeView.text = time
                // Visibility is set again on every bind, so a recycled row always shows its
                // marker.
                chooseView.visibility = View.VISIBLE
                // The selected state only reflects isCheck; a tap does not flip it here.
                chooseView.isSelected = bean.isCheck
            }
        }
    }

}
