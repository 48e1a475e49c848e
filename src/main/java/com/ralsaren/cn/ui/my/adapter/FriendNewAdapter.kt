/*
 * Lists friends in rows showing an avatar, a display name and a badge, and adds one extra footer
 * row that shows the friend count. getItemCount adds one slot for the footer, getItemViewType
 * gives that last slot type 2, and onCreateViewHolder picks the footer layout or the row layout
 * from that type. Only regular rows are bound; the footer fills in its text once, when it is
 * created. getPositionForSection lets a caller find the first friend whose letters start with a
 * given character code.
 */
package com.ralsaren.cn.ui.my.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadImage
import com.makeramen.roundedimageview.RoundedImageView

class FriendNewAdapter : RecycleBaseAdapter<FriendModel, BaseViewHolder<FriendModel>>() {

    var itemClickListener: ((FriendModel, Int) -> Unit)? = null
    private val footerEnabled = true

    // 有数据时末尾多出一项底部统计
    override fun getItemCount(): Int {
        // Five friends give 6 items, with the footer last; an empty list gives 0, so the footer
        // never appears on its own.
        return when ((dataArrayList?.size ?: 0) != 0) {
            true -> (dataArrayList?.size ?: 0) + 1
            false -> 0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // With 5 friends, position 5 gets type 2 (footer) and positions 0 to 4 get type 1.
            position == itemCount - 1 -> {
                2
            }
            else -> {
                return 1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FriendModel> {
        return when (viewType) {
            2 -> {
                val view = layoutInflater.inflate(R.layout.item_friend_footer, parent, false)
                FooterViewHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.adapter_friend_new_item, parent, false)
                ViewHolder(this, view)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        // The footer holder is skipped because getItem would have no item at the footer's
        // position.
        when (holder) {
            is ViewHolder -> {
                holder.bindData(getItem(position), position)
            }
        }
    }

    /**
     * Uppercasing letters means a code of 65 ('A') also matches "alice". The scan is linear and
     * returns the first match, or -1 when no friend matches or the list is empty.
     */
    fun getPositionForSection(sectionCode: Int): Int {
        for (i in 0 until (dataArrayList?.size ?: 0)) {
            val sortStr = dataArrayList[i].letters.toUpperCase()
            val firstChar = sortStr[0].toInt()
            if (firstChar == sectionCode) {
                return i
            }
        }
        return -1
    }

    companion object {

    }

    /**
     * Declared inner so it can read the adapter's data list for the count.
     */
    inner class FooterViewHolder(itemView: View) : BaseViewHolder<FriendModel>(itemView) {
        init {
            val friendCountTv = itemView.findViewById<TextView>(R.id.friendCountTv)
            // The count is the size of the data list, which does not include the footer; it is set
            // only when this holder is created.
            friendCountTv.text = itemView.context.getString(R.string.friend_count, dataArrayList.size)
        }
    }

    class ViewHolder(private val adapter: FriendNewAdapter, itemView: View) :
        BaseViewHolder<FriendModel>(itemView) {
        private val headPhotoTv = itemView.findViewById<RoundedImageView>(R.id.head_photo_tv)
        private val nameTv = itemView.findViewById<CustomTextView>(R.id.name_tv)
        private val lineView = itemView.findViewById<View>(R.id.line)
        private val ivUserHeaderVip = itemView.findViewById<ImageView>(R.id.ivUserHeaderVip)

        init {
            itemView.setOnClickListener {
                // The item is looked up by its position at click time, not by the position it had
                // when bound.
                adapter.itemClickListener?.invoke(adapter.dataArrayList[adapterPosition], adapterPosition)
            }
        }

        override fun bindData(data: FriendModel?, position: Int) {
            // A null item leaves the row's views as they were.
            data?.let { friendModel ->
                headPhotoTv.loadImage(friendModel.imgUrl, R.mipmap.icon_head_pic)
                // A remark that is null, empty or only whitespace falls back to the nickname, so a
                // remark of " " shows the nickname.
                var name = when (friendModel.friendMark.isNullOrBlank()) {
                    true -> friendModel.nickname
                    else -> friendModel.friendMark
                }
                nameTv.text = name ?: ""
                // Only the exact string "1" shows the badge; any other value, null included, hides
                // it.
                if(friendModel.avatarFrameType=="1"){
                    ivUserHeaderVip.visibility=View.VISIBLE
                }else{
                    ivUserHeaderVip.visibility=View.GONE
                }
            }
        }
    }
}
