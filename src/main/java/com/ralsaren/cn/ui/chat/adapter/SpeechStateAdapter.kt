/*
 * Shows users as avatar-and-name rows and reports a tapped row's model and position to listener.
 * Every row uses one layout. Each holder sets its click handler once in init and fills its views
 * in bind, which the adapter calls with the item at that position.
 */
package com.ralsaren.cn.ui.chat.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.extend.loadImage

class SpeechStateAdapter : RecycleBaseAdapter<LiftBanModel, BaseViewHolder<LiftBanModel>>() {
    var listener: ((LiftBanModel, Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LiftBanModel> {
        val view = layoutInflater.inflate(R.layout.adapter_speech_state_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<LiftBanModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<LiftBanModel>(itemView) {
        private val headPhotoTv: ImageView = itemView.findViewById(R.id.head_photo_tv)
        private val nameTv: TextView = itemView.findViewById(R.id.name_tv)

        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                // adapterPosition is negative when the holder is no longer tied to a position, for
                // example while the row is being removed, so the tap is ignored instead of
                // indexing the list with -1.
                if (pos < 0) return@setOnClickListener
                listener?.invoke(dataArrayList[pos], pos)
            }
        }

        override fun bind(model: LiftBanModel?, position: Int) {
            model?.let {
                // The avatar is loaded when imgUrl is present; otherwise the default picture is shown
                // (Glide clears a reused row's earlier load either way).
                headPhotoTv.loadImage(model.imgUrl, R.mipmap.icon_head_pic)
            }
            // The name is set outside the null check, so a null model clears a reused row's old
            // name; the avatar, however, keeps whatever image was loaded last.
            nameTv.text = model?.nickname ?: ""
        }
    }
}
