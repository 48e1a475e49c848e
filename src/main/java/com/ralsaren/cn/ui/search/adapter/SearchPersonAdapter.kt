/*
 * Shows user search results in rows inflated from item_search_person_list. Creation, binding and
 * clicks follow the same path as the goods adapter: cast the holder, bind the item at its
 * position, and send clicks to the listener with the bean and the adapter position. Each row shows
 * the user's head image, a space image, the nickname, the space name and the update time as
 * "yyyy-MM-dd HH:mm". The divider is hidden on the last row. The first row gets itemPadding on top
 * and the last row gets it at the bottom.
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
 * desc 搜索用户适配器
 */
class SearchPersonAdapter : RecycleBaseAdapter<CommodityInfoBean, RecyclerView.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, and clicks are ignored until then.
     */
    private var itemClickListener: ((bean: CommodityInfoBean, position: Int) -> Unit)? = null
    /**
     * Pixels added above the first row and below the last. It is read at bind time.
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
        val view: View = layoutInflater.inflate(R.layout.item_search_person_list, parent, false)

        return ViewHodler(view)
    }

    fun bindItem(holder: ViewHodler, position: Int) {

        holder.bind(getItem(position) as CommodityInfoBean, position)
    }

    inner class ViewHodler(itemView: View) : BaseViewHolder<CommodityInfoBean>(itemView) {
        private val goodsNameTv: CustomTextView = itemView.findViewById(R.id.tv_goods_name)
        private val saleTimeContentTv: TextView = itemView.findViewById(R.id.tv_sale_time_content)
        private val goodsImage: ImageView = itemView.findViewById(R.id.iv_goods)
        private val nameTv: CustomTextView = itemView.findViewById(R.id.name_tv)
        private val headImage: ImageView = itemView.findViewById(R.id.left_voice_head_iv)
        private val line: View = itemView.findViewById(R.id.line)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListener?.invoke(dataArrayList[adapterPosition], adapterPosition)
                }
            })
        }

        override fun bind(bean: CommodityInfoBean?, position: Int) {
            if (bean != null) {
                // While loading, or if a load fails, the head image shows icon_head_pic and the
                // space image shows color_dd.
                ImageLoadUtils.loadBitmap(bean.userUrl, headImage, R.mipmap.icon_head_pic)
                ImageLoadUtils.loadBitmap(bean.spaceUrl, goodsImage, R.color.color_dd)
                // Null names become empty strings, so recycled rows never keep an earlier user's
                // text.
                nameTv.text = bean.nickName ?: ""
                goodsNameTv.text=bean.spaceName?:""
                saleTimeContentTv.text = DateUtils2.formatDate(bean.updateTime, "yyyy-MM-dd HH:mm")
            }
            // This runs even when bean is null. The divider is hidden when the position equals
            // dataArrayList.lastIndex, while the padding below compares against itemCount - 1.
            line.visibility = if (position == dataArrayList.lastIndex) View.GONE else View.VISIBLE
            // With one item, position 0 matches first, so that row gets top padding only.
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
