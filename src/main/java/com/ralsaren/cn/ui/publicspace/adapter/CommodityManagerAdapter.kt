/*
 * Binds SpaceCommodityInfoBean items to rows inflated from item_commodity_manager. Each row shows
 * the goods name, a rounded image and an action label chosen from putStatus. The row and the label
 * each forward clicks to their own optional listener, passing the item and its current adapter
 * position, after a ClickThrottle check. The listeners are plain properties, so the caller sets
 * them after construction.
 */
package com.ralsaren.cn.ui.publicspace.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.RoundedCornersTransform

class CommodityManagerAdapter(val context: Context?) : RecycleBaseAdapter<SpaceCommodityInfoBean, RecyclerView.ViewHolder>() {
    /**
     * Each listener is null by default, so its clicks do nothing until the caller assigns a
     * lambda.
     */
    var itemClickListener: ((t:SpaceCommodityInfoBean,p:Int) -> Unit)? = null
    var lowerShelfListener:((t:SpaceCommodityInfoBean,p:Int) -> Unit)? = null
    var deleteListener:((t:SpaceCommodityInfoBean,p:Int) -> Unit)? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds this adapter's ViewHolder, as
        // there is a single view type.
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    //创建itemView
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = getLayoutInflater().inflate(R.layout.item_commodity_manager, parent, false)
        return ViewHolder(v)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as SpaceCommodityInfoBean,position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<SpaceCommodityInfoBean>(itemView) {
        /**
         * The views are looked up once per holder and reused on every later bind of that holder.
         */
        private val imageView = itemView.findViewById<ImageView>(R.id.ivHeader)
        private val nameView = itemView.findViewById<CustomTextView>(R.id.tvName)
        private val operView = itemView.findViewById<CustomTextView>(R.id.tvOper)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The callback is skipped whenever ClickThrottle.isFrequentClick returns true.
                    if(ClickThrottle.isFrequentClick()) return
                    // adapterPosition is read at click time rather than bind time, so it reflects
                    // the row's position after earlier inserts or removals.
                    itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
                }
            })
            operView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if(ClickThrottle.isFrequentClick()) return
                    // The action is chosen from the label that bindData set. A status other than 1
                    // or 2 clears the label, and a label that matches neither string
                    // does nothing.
                    if(operView.text.isNotEmpty()){
                       var operStr =  operView.text.toString()
                       // The comparison uses strings resolved through context. With a null
                       // context, getString yields null, neither branch matches, and no listener
                       // fires.
                       if(operStr == context?.getString(R.string.commodity_lower_shelf)){
                           lowerShelfListener?.invoke(getItem(adapterPosition), adapterPosition)
                       }else if(operStr == context?.getString(R.string.delete)){
                           deleteListener?.invoke(getItem(adapterPosition), adapterPosition)
                       }
                    }
                }
            })
        }

        override fun bindData(t: SpaceCommodityInfoBean?, adapterPosition: Int) {
            // With a null item, apply is skipped and the holder keeps the views from whatever it
            // showed last.
            t?.apply {
                nameView.text = goodsName
                // A null imgUrl becomes an empty string, and icon_goods is passed to loadImage as
                // the placeholder.
                var url = if(this.imgUrl == null)"" else this.imgUrl
                ImageLoadUtils.loadImage(url, imageView,
                    (context?.resources?.getDimensionPixelSize(R.dimen.space_item_corner) ?: 0).toFloat()
                    , RoundedCornersTransform.CornerType.ALL, R.mipmap.icon_goods)
                // Status 1 offers "lower shelf" and status 2 offers "delete". Because holders are
                // reused, any other status clears the label from the previous item.
                when(putStatus){
                    1 ->{
                        operView.setText(R.string.commodity_lower_shelf)
                    }
                    2->{
                        operView.setText(R.string.delete)
                    }
                    else ->{
                        operView.text = ""
                    }
                }
            }
        }
    }
}
