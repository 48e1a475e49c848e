/*
 * Shows purchased service entries, each with remaining uses, name, source space, validity text and
 * a rounded product image. Several of these fields are not properties of the item: they are pulled
 * by key from the extendContent JSON string through JsonUtils. Row taps and delete-icon taps go to
 * separate methods of OnServeClickListener, and both get the item at the tap-time adapter
 * position. String formatting uses the nullable context handed to the base adapter.
 */
package com.ralsaren.cn.ui.my.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.ServiceInfoBean
import com.ralsaren.cn.ui.message.adapter.BaseTimeAdapter
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.widget.RoundedCornersTransform

class MyServeAdapter(context: Context?) : BaseTimeAdapter<ServiceInfoBean, MyServeAdapter.ViewHolder>(context) {

    /**
     * Implemented by the owning screen; it separates opening an entry from deleting it.
     */
    interface OnServeClickListener {
        fun onItemClick(msg: ServiceInfoBean, position: Int)
        fun onDeleteClick(msg: ServiceInfoBean, position: Int)
    }
    
    var onItemClickListener: OnServeClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.serve_item, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<ServiceInfoBean>(itemView) {
        private val serveIcon: ImageView = itemView.findViewById(R.id.serve_icon)
        private val tvName: CustomTextView = itemView.findViewById(R.id.serve_name_tv)
        private val tvSpaceName: TextView = itemView.findViewById(R.id.serve_source_tv)
        private val serveTimeTv: TextView? = itemView.findViewById(R.id.serve_time_tv)
        private val lastNum: CustomTextView = itemView.findViewById(R.id.surplus_number_tv)
        private val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)

        init {
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(getItem(adapterPosition), adapterPosition)
            }
           ivDelete.setOnClickListener {
               onItemClickListener?.onDeleteClick(getItem(adapterPosition), adapterPosition)
           }
        }

        override fun bind(bean: ServiceInfoBean?, position: Int) {
            bean?.run {
                // A totalNum of -1 means unlimited, so the limitless label replaces any number.
                if (totalNum == -1) {
                    lastNum.setText(R.string.text_limitless)
                } else {
                    // The remaining count is clamped at zero: totalNum 5 with usedNum 7 gives -2,
                    // which is shown as 0.
                    val surplusNum = totalNum - usedNum
                    if (surplusNum < 0) {
                        lastNum.text = 0.toString()
                    } else {
                        lastNum.text = surplusNum.toString()
                    }
                }
                tvName.text = goodsName
                val spaceName = JsonUtils.getJsonField(extendContent, "spaceName")
                val goodsImgUrl = JsonUtils.getJsonField(extendContent, "goodsImgUrl")
                val dateType = JsonUtils.getJsonField(extendContent, "dateType")
                // Only the exact string "-1" counts as permanent; any other value takes the
                // date-range branch built from startTime and endTime by formatDateRange.
                val isPermanent = dateType == "-1"
                val timeStr = if (isPermanent) {
                    // Both branches wrap their text in the same validity format string; when
                    // context is null, timeStr is null.
                    context?.getString(R.string.my_order_validity_format,
                        context?.getString(R.string.text_never_expires))
                } else {
                    context?.getString(R.string.my_order_validity_format,
                        formatDateRange(startTime, endTime))
                }
                serveTimeTv?.text = timeStr
                // Corners are rounded on all sides by 5dp, converted to pixels with the
                // application context rather than the adapter's nullable context.
                ImageLoadUtils.loadImage(
                    goodsImgUrl,
                    serveIcon,
                    DensityUtils.dpToPx(IMApplication.getContext(), 5f).toFloat(),
                    RoundedCornersTransform.CornerType.ALL,
                    R.mipmap.icon_goods
                )
                tvSpaceName.text = spaceName
            }
        }
    }
}
