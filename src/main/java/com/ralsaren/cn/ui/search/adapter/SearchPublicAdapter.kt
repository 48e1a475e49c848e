/*
 * Shows public space search results in rows inflated from adapter_search_public_space.
 * onBindViewHolder casts the holder and binds the item at its position. Each row shows the space
 * image, the user's head image and nickname, the space name, the goods count formatted into the
 * x_commodity string, and the update time through setTimeText. Rows get no padding based on
 * position. A click finds the listener through getItemClickListener and the bean through getItem,
 * both at the moment of the click.
 */
package com.ralsaren.cn.ui.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.application.BaseApplication
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.extend.loadHeadImage
import com.ralsaren.cn.extend.loadSpaceImage
import com.ralsaren.cn.extend.setTimeText

/**
 * desc 公开
 */
class SearchPublicAdapter : RecycleBaseAdapter<CommodityInfoBean, RecyclerView.ViewHolder>() {

    /**
     * This can be null. setItemClickListener takes null to clear it.
     */
    private var itemClickListener: ((bean: CommodityInfoBean, position: Int) -> Unit)? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHodler, position)
    }


    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(group, viewType)
    }

    fun setItemClickListener(listener: ((bean: CommodityInfoBean, position: Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun getItemClickListener(): ((bean: CommodityInfoBean, position: Int) -> Unit)? {
        return itemClickListener
    }
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHodler {
        val view: View = layoutInflater.inflate(R.layout.adapter_search_public_space, parent, false)
        return ViewHodler(view)

    }

    fun bindItem(holder: ViewHodler, position: Int) {

        holder.bind(getItem(position) as CommodityInfoBean, position)

    }


    inner class ViewHodler(itemView: View) : BaseViewHolder<CommodityInfoBean>(itemView) {

        private val spaceImg: ImageView = itemView.findViewById(R.id.space_img)
        private val headIv: ImageView = itemView.findViewById(R.id.left_voice_head_iv)
        private val userNameTv: CustomTextView = itemView.findViewById(R.id.user_name_tv)
        private val divider: View = itemView.findViewById(R.id.line)
        private val spaceNameTv: CustomTextView = itemView.findViewById(R.id.space_name_tv)
        private val updateTimeTv: CustomTextView = itemView.findViewById(R.id.update_time_tv)
        private val goodsNumTv: CustomTextView = itemView.findViewById(R.id.goods_num_tv)

        init {
            // The listener is looked up on each click, so a listener set or cleared after the
            // holder was made still takes effect.
            itemView.setOnClickListener {
                getItemClickListener()?.invoke(getItem(adapterPosition) as CommodityInfoBean, adapterPosition)
            }
        }

        override fun bind(bean: CommodityInfoBean?, position: Int) {
            // On a null bean the method returns early, so a recycled row keeps its previous
            // contents.
            bean ?: return
            // imgUrl is used when spaceUrl is null or blank. For example, a spaceUrl of " " loads
            // imgUrl.
            spaceImg.loadSpaceImage(if (bean.spaceUrl.isNullOrBlank()) bean.imgUrl else bean.spaceUrl, R.color.color_dd)
            headIv.loadHeadImage(bean.userUrl, R.mipmap.icon_head_pic)
            userNameTv.text = bean.nickName
            spaceNameTv.text = bean.spaceName
            // The count is formatted into x_commodity using the application context, so the holder
            // needs no context of its own.
            goodsNumTv.text = BaseApplication.getContext().getString(R.string.x_commodity, bean.count)
            updateTimeTv.setTimeText(bean.updateTime)
        }
    }


}
