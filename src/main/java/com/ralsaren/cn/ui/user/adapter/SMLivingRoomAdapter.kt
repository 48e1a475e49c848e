/*
 * Shows living-room entries from the base adapter's data, each as a cover image with a name, and
 * reports taps through onItemClickListener. Creation and binding go through onCreateItemViewHolder
 * and onBindItemViewHolder, which inflate the row and pass the item from getItem to the holder's
 * bindData. The cover comes from a bundled image when spaceThemeId names one of three themes, and
 * from imgUrl otherwise. An overlay view is decided separately, from imgUrl alone.
 */
package com.ralsaren.cn.ui.user.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.loadResourceImage

class SMLivingRoomAdapter(private val context: Context) : RecycleBaseAdapter<LivingRoomNewBean, RecyclerView.ViewHolder>() {

    var onItemClickListener: ((data: LivingRoomNewBean, position: Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateItemViewHolder always returns this adapter's ViewHolder,
        // which extends BaseViewHolder.
        onBindItemViewHolder(holder as BaseViewHolder<LivingRoomNewBean>, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return onCreateItemViewHolder(viewGroup, i)
    }

    fun onCreateItemViewHolder(viewGroup: ViewGroup, i: Int): BaseViewHolder<LivingRoomNewBean> {
        return ViewHolder(layoutInflater.inflate(R.layout.item_sm_living_room, viewGroup, false))
    }

    fun onBindItemViewHolder(viewHolder: BaseViewHolder<LivingRoomNewBean>, i: Int) {
        viewHolder.bindData(getItem(i) as LivingRoomNewBean?, i)
    }

    inner class ViewHolder internal constructor(itemView: View) : BaseViewHolder<LivingRoomNewBean>(itemView) {

        private val backgroundImage: ImageView = itemView.findViewById(R.id.ivLivingRoomBg)
        private val nameText: CustomTextView = itemView.findViewById(R.id.tvLivingRoomName)
        private val overlayView: View = itemView.findViewById(R.id.viewOverlay)

        init {
            // The item is looked up by layoutPosition, but the callback receives adapterPosition.
            itemView.setOnClickListener { onItemClickListener?.invoke(getItem(layoutPosition) as LivingRoomNewBean, adapterPosition) }
        }

        /**
         * A null dataBean leaves the row exactly as it was last bound.
         */
        override fun bindData(dataBean: LivingRoomNewBean?, i: Int) {
            dataBean?.run {
                // The overlay is visible only when imgUrl is non-blank and starts with "http".
                // After the blank check the safe call cannot yield null, so != false means true.
                // The test ignores the theme, so theme "1" with an http imgUrl still shows the
                // overlay over the bundled cover.
                if (!imgUrl.isNullOrBlank()) {
                    if (imgUrl?.startsWith("http") != false) {
                        overlayView.visibility = View.VISIBLE
                    }else {
                        overlayView.visibility = View.GONE
                    }
                }else {
                    overlayView.visibility = View.GONE
                }
                // Ids "1", "2" and "3" use bundled covers and never load imgUrl. Any other id,
                // including null, loads imgUrl with livingroom_default_bg passed as the second
                // argument.
                when (spaceThemeId) {
                    "1" -> {
                        backgroundImage.loadResourceImage(R.mipmap.icon_living_room_cover_genesis)
                    }
                    "2" -> {
                        backgroundImage.loadResourceImage(R.mipmap.icon_living_room_cover_car2)
                    }
                    "3" -> {
                        backgroundImage.loadResourceImage(R.mipmap.icon_living_room_cover_genesis_dark2)
                    }
                    else -> {
                        backgroundImage.loadImage(imgUrl, R.mipmap.livingroom_default_bg)
                    }
                }
                // The name is set for every non-null item, whichever cover branch ran.
                nameText.text = spaceName
            }


        }
    }
}
