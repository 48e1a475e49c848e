/*
 * Shows the images of a deposited work as a list of fixed-size picture rows. Each bind gives the
 * image view new layout params: its width is the screen width minus 74dp, and its height is 110dp.
 * FileHelper2 then loads the bean's urlAddress into the view. A throttled row tap passes the bean
 * at the tapped adapter position to itemClickListener.
 */
package com.ralsaren.cn.ui.copyright.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileHelper2

class DetailsWorkAdapter(val context: Context?) : RecycleBaseAdapter<HouseFileBean, RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped HouseFileBean and its adapter position.
     */
    var itemClickListener: ((bean: HouseFileBean, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        bindItemViewHolder(viewHolder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_deposit_details_work, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as HouseFileBean?, position)
    }

    inner class ViewHolder(itemView: View): BaseViewHolder<HouseFileBean>(itemView) {
        private var imageView = itemView.findViewById<ImageView>(R.id.ivWorkDetails)

        init {
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                itemClickListener?.invoke(getItem(adapterPosition) as HouseFileBean, adapterPosition)
            }
        }

        override fun bindData(bean: HouseFileBean?, position: Int) {
            // Fresh params replace whatever size the layout file set on every bind. The
            // MATCH_PARENT width is then overwritten. If dp2px scales by a density of 3, a
            // 1080px-wide screen gives a width of 1080 − 222 = 858px and a height of 330px.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.width = ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 74f)
            layoutParams.height = DensityUtils.dp2px(context, 110f)
            imageView.layoutParams = layoutParams
            // The image loads after the size is set, so the loader sees the final bounds. A null
            // bean passes a null address.
            FileHelper2.loadImage(bean?.urlAddress, imageView)
        }
    }
}
