package com.ralsaren.cn.ui.copyright.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ProveBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils

class CopyRightAdapter(val context: Context?) : RecycleBaseAdapter<ProveBean, RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped ProveBean and its adapter position.
     */
    var itemClickListener: ((bean: ProveBean, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because this adapter only creates its own ViewHolder type.
        val viewHolder = holder as ViewHolder
        bindItemViewHolder(viewHolder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_copyright_deposit, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as ProveBean?, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<ProveBean>(itemView) {
        private val payTypeView = itemView.findViewById<TextView>(R.id.tvDepositPayType)
        private val typeView = itemView.findViewById<TextView>(R.id.tvDepositType)
        private val timeView = itemView.findViewById<TextView>(R.id.tvDepositTime)
        private val nameView = itemView.findViewById<TextView>(R.id.tvCopyrightName)

        init {
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                // The bean is read again at adapterPosition when tapped, so the callback gets the
                // item at the row's current position, not the position captured at bind time.
                itemClickListener?.invoke(getItem(adapterPosition) as ProveBean, adapterPosition)
            }
        }

        override fun bindData(bean: ProveBean?, position: Int) {
            // A null bean leaves every view unchanged, showing whatever was last bound.
            if (bean != null) {
                // Only statuses 1 to 4 are handled. Any other value sets neither the background
                // nor the text, so a recycled row keeps the previous record's badge.
                when (bean.proveStatus) {
                    1 -> {
                        payTypeView.setBackgroundResource(R.mipmap.icon_deposit_no_pay)
                        // With a null context the label is set to null and shows empty, while the
                        // background still changes.
                        payTypeView.text = context?.getString(R.string.text_obligation)
                    }
                    2 -> {
                        payTypeView.setBackgroundResource(R.mipmap.icon_deposit_ongoing)
                        payTypeView.text = context?.getString(R.string.text_certificate_of_deposit)
                    }
                    3 -> {
                        payTypeView.setBackgroundResource(R.mipmap.icon_deposit_already)
                        payTypeView.text = context?.getString(R.string.text_existing_certificate)
                    }
                    4 -> {
                        payTypeView.setBackgroundResource(R.mipmap.icon_deposit_failed)
                        payTypeView.text = context?.getString(R.string.text_certificate_failure)
                    }
                }
                // A missing typeName shows an empty label, but the category icon below is still
                // applied.
                typeView.text = bean.typeName ?: ""
                // Every branch of the following when assigns this value, including else, so it is
                // always set before use. It is null only when context is null.
                val drawable: Drawable?
                when (bean.productTypeId) {
                    1 -> {
                        // 文字
                        drawable = context?.getDrawable(R.mipmap.wenzi)
                    }
                    2 -> {
                        // 音乐
                        drawable = context?.getDrawable(R.mipmap.music)
                    }
                    3 -> {
                        // 视频
                        drawable = context?.getDrawable(R.mipmap.shipin)
                    }
                    4 -> {
                        // 美术
                        drawable = context?.getDrawable(R.mipmap.meishu)
                    }
                    5 -> {
                        // 设计
                        drawable = context?.getDrawable(R.mipmap.sheji)
                    }
                    6 -> {
                        // 雕塑
                        drawable = context?.getDrawable(R.mipmap.diaosu)
                    }
                    7 -> {
                        // 图纸
                        drawable = context?.getDrawable(R.mipmap.tuzhi)
                    }
                    8 -> {
                        // 软件下载
                        drawable = context?.getDrawable(R.mipmap.ruanjianxiazai)
                    }
                    9 -> {
                        drawable = context?.getDrawable(R.mipmap.mimi)
                    }
                    10 -> {
                        // 摄影
                        drawable = context?.getDrawable(R.mipmap.sheying)
                    }
                    11 -> {
                        drawable = context?.getDrawable(R.mipmap.ue)
                    }
                    else -> {
                        // 其他
                        drawable = context?.getDrawable(R.mipmap.qita)
                    }
                }
                // The icon goes in the top slot, above the text, at its intrinsic size. A null
                // drawable clears any icon left from an earlier bind.
                typeView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)

                // submitTime goes through the default timestamp pattern, unlike the minute pattern
                // that CertificateOfDepositAdapter uses.
                timeView.text = DateUtils.formatTimestampDefault(bean.submitTime)
                nameView.text = bean.productName ?: ""
            }
        }
    }
}
