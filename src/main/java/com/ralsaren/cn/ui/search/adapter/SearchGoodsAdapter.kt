/*
 * Shows goods search results in a list. onCreateViewHolder inflates item_search_goods_list through
 * inflateViewHolder. onBindViewHolder casts the holder to ViewHodler and passes it the item at
 * that position through bindItem. Each row shows the goods image, the goods name and the update
 * time formatted as "yyyy-MM-dd HH:mm". The first row gets itemPadding above it and the last row
 * gets it below. A click calls the listener from setItemClickListener with the bean and the row's
 * current adapter position.
 */
package com.ralsaren.cn.ui.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.utils.DateUtils2
import com.ralsaren.cn.utils.ImageLoadUtils

/**
 * desc 搜索商品适配器
 */
class SearchGoodsAdapter : RecycleBaseAdapter<CommodityInfoBean, RecyclerView.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, and clicks do nothing until then.
     */
    private var itemClickListener: ((bean: CommodityInfoBean, position: Int) -> Unit)? = null
    /**
     * Padding in pixels, read each time a row is bound, so a new value only reaches rows bound
     * after it is set.
     */
    private var itemPadding: Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHodler, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(group, viewType)
    }

    fun getItemPadding(): Int {
        return itemPadding
    }

    fun setItemPadding(padding: Int) {
        itemPadding = padding
    }

    fun setItemClickListener(onItemClickListener: ((bean: CommodityInfoBean, position: Int) -> Unit)) {
        this.itemClickListener = onItemClickListener
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHodler {
        val view: View = layoutInflater.inflate(R.layout.item_search_goods_list, parent, false)

        return ViewHodler(view)
    }

    fun bindItem(holder: ViewHodler, position: Int) {

        holder.bind(getItem(position) as CommodityInfoBean, position)
    }

    inner class ViewHodler(itemView: View) : BaseViewHolder<CommodityInfoBean>(itemView) {
        private val goodsNameTv: CustomTextView = itemView.findViewById(R.id.tv_goods_name)
        private val saleTimeContentTv: TextView = itemView.findViewById(R.id.tv_sale_time_content)
        private val goodsImage: ImageView = itemView.findViewById(R.id.iv_goods)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Takes the position when the click happens rather than when the row was
                    // bound, so the bean matches the row even if items moved after binding.
                    itemClickListener?.invoke(dataArrayList[adapterPosition], adapterPosition)
                }
            })
        }

        override fun bind(bean: CommodityInfoBean?, position: Int) {
            if (bean != null) {
                ImageLoadUtils.loadBitmap(bean.goodsUrl, goodsImage, R.mipmap.icon_goods)
                // A null name leaves the old text in place, so a recycled row can still show the
                // previous bean's name.
                bean.goodsName?.let { goodsNameTv.text = it }
                saleTimeContentTv.text = DateUtils2.formatDate(bean.updateTime, "yyyy-MM-dd HH:mm")
                // Every branch sets all four paddings, so a recycled row drops padding from its
                // old position. With a single item, position 0 matches first, so that row gets
                // only top padding.
                if (position == 0) {
                    itemView.setPadding(0, itemPadding, 0, 0)
                } else if (position == itemCount - 1) {
                    itemView.setPadding(0, 0, 0, itemPadding)
                } else {
                    itemView.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

}
