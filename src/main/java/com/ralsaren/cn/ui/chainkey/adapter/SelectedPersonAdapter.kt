/*
 * Shows selected FriendModel entries with an avatar, a name and a second line holding either the
 * phone number or a formatted time. The adapter extends BaseTimeAdapter, which receives the
 * context and supplies formatDateTime. Rows are inflated in onCreateViewHolder and filled through
 * ViewHolder.bind.
 */
package com.ralsaren.cn.ui.chainkey.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.ui.message.adapter.BaseTimeAdapter
import com.ralsaren.cn.utils.ImageLoadUtils

class SelectedPersonAdapter(context: Context?) : BaseTimeAdapter<FriendModel, RecyclerView.ViewHolder>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.selected_pereson_item, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(getItem(position) as FriendModel?, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FriendModel>(itemView) {
        private val avatarImage: ImageView = itemView.findViewById(R.id.ivHeader)
        private val nameText: TextView = itemView.findViewById(R.id.tvName)
        private val phoneText: TextView = itemView.findViewById(R.id.tvPhoneNum)

        override fun bind(model: FriendModel?, position: Int) {
            // A null model leaves the recycled row's previous content in place.
            model?.let {
                ImageLoadUtils.loadImage(it.imgUrl, avatarImage, R.mipmap.icon_head_pic)
                // A null or empty nickname falls back to userName.
                if (it.nickname.isNullOrEmpty()) {
                    nameText.setText(it.userName)
                } else {
                    nameText.setText(it.nickname)
                }
                // Only a findTiem of exactly 0 shows the phone number. Any other value is passed
                // to formatDateTime, and the result is shown instead.
                if (it.findTiem == 0L) {
                    phoneText.setText(it.phone)
                } else {
                    phoneText.setText(formatDateTime(it.findTiem))
                }

            }
        }
    }
}
