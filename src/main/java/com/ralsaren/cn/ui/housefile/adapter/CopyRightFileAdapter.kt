/*
 * Shows HouseFileBean items as rows built from item_house_file_list. Each bound row shows the
 * folder image, the file name, the creation time formatted by DateUtils, and a choose marker. The
 * marker is hidden for folders and shown for other items, and its selected state follows isCheck.
 * A row tap first goes through ClickThrottle, then passes the item and its adapter position to
 * itemClickListener.
 */
package com.ralsaren.cn.ui.housefile.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.widget.MiddleEllipsizingView

class CopyRightFileAdapter(private var context: Context?) : RecycleBaseAdapter<HouseFileBean, CopyRightFileAdapter.ViewHolder>() {

    /**
     * The owner sets this callback; while it is null, row taps do nothing even after they pass the
     * throttle check.
     */
    var itemClickListener: ((HouseFileBean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_house_file_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {
        private val icon = itemView.findViewById<ImageView>(R.id.ivHouseFile)
        private val nameView = itemView.findViewById<MiddleEllipsizingView>(R.id.tvHouseFileName)
        private val timeView = itemView.findViewById<TextView>(R.id.tvHouseFileTime)
        private val chooseView = itemView.findViewById<ImageView>(R.id.ivHouseFileChoose)

        init {
            itemView.setOnClickListener {
                // Taps that ClickThrottle reports as too frequent return here, so the listener is
                // not called for them.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }

        override fun bind(bean: HouseFileBean?, position: Int) {
            // A null bean skips every view update, so the row keeps the values it was last bound
            // with.
            if (bean != null) {
                icon.setImageResource(R.mipmap.icon_folder_image)
                nameView.text = bean.fileName ?: ""
                timeView.text = DateUtils.formatTimestampDefault(bean.createdOn)
                // Only isFolder == 1 counts as a folder; 0 or any other value shows the choose
                // marker.
                if (bean.isFolder == 1) {
                    chooseView.visibility = View.GONE
                } else {
                    chooseView.visibility = View.VISIBLE
                }
                // isCheck is applied even when the marker is hidden, so a folder row still carries
                // the selected state on the view.
                chooseView.isSelected = bean.isCheck
            }
        }
    }
}
