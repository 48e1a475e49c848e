/*
 * Shows the user's published spaces, with one row per CommodityInfoBean. Each row has a cover
 * image, the owner's avatar and name, the space name, the last update time, a goods count and an
 * optional VIP badge. A tap on the row goes to itemClickListener, and a tap on the setting view
 * goes to settingClickListener. Both listeners receive the bean and its current adapter position.
 * The adapter holds no state apart from these two listeners and its data.
 */
package com.ralsaren.cn.ui.space.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.application.BaseApplication
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.extend.loadHeadImage
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setTimeText

class MyPublicAdapter : RecycleBaseAdapter<CommodityInfoBean, MyPublicAdapter.ViewHodler>() {

    /**
     * Invoked for taps anywhere on the row except the setting view, which has its own listener.
     */
    var itemClickListener: ((CommodityInfoBean, Int) -> Unit)? = null
    /**
     * Receives the same bean and position arguments as itemClickListener, but only for taps on the
     * setting view.
     */
    var settingClickListener: ((CommodityInfoBean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHodler {
        return ViewHodler(layoutInflater.inflate(R.layout.adapter_my_public_space, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHodler, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class ViewHodler(itemView: View) : BaseViewHolder<CommodityInfoBean>(itemView) {

        private val spaceImgView = itemView.findViewById<ImageView>(R.id.space_img)
        private val headIconView = itemView.findViewById<ImageView>(R.id.left_voice_head_iv)
        private val userNameView = itemView.findViewById<CustomTextView>(R.id.user_name_tv)
        private val lineView = itemView.findViewById<View>(R.id.line)
        private val spaceNameView = itemView.findViewById<CustomTextView>(R.id.space_name_tv)
        private val updateTimeView = itemView.findViewById<CustomTextView>(R.id.update_time_tv)
        private val settingView = itemView.findViewById<TextView>(R.id.tvSetting)
        private val goodsNumView = itemView.findViewById<CustomTextView>(R.id.goods_num_tv)
        private val vipIconView = itemView.findViewById<ImageView>(R.id.ivUserHeaderVip)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // adapterPosition is read at click time, so the bean matches the row's current
                    // place in the list.
                    itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
                }
            })

            settingView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The setting view consumes its own taps, so these do not also reach
                    // itemClickListener.
                    settingClickListener?.invoke(getItem(adapterPosition), adapterPosition)
                }
            })
        }

        override fun bindData(bean: CommodityInfoBean?, position: Int) {
            bean ?: return
            // Falls back to the item image when the space has no image of its own
            spaceImgView.loadImage(if (bean.spaceUrl.isNullOrBlank()) bean.imgUrl else bean.spaceUrl, R.color.color_dd)
            headIconView.loadHeadImage(bean.userUrl, R.mipmap.icon_head_pic)
            userNameView.text = bean.nickName
            spaceNameView.text = bean.spaceName
            updateTimeView.setTimeText(bean.updatedOn)
            // Uses the application context to format the count into the x_commodity string
            // resource.
            goodsNumView.text = BaseApplication.getContext().getString(R.string.x_commodity, bean.count)
            // avatarFrameType is compared as the string "1", and any other value, including null,
            // hides the badge.
            if (bean.avatarFrameType == "1") {
                vipIconView.visibility = View.VISIBLE
            } else {
                vipIconView.visibility = View.GONE
            }
        }
    }
}
