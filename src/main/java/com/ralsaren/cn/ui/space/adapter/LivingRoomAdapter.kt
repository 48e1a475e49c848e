/*
 * Binds space rows from LivingRoomNewBean items: cover, space name, owner label, member count and
 * an unread badge. The owner label prefers a non-blank remark from friendInfoMap, looked up by the
 * space's userId, and otherwise uses nickName. failMode changes two things: rows get no click
 * listener when holders are created, and the unread badge stays hidden whatever msgNum holds.
 * updateList forwards to the base adapter's setData, and item taps reach the callback set through
 * setOnItemClick, which is read at tap time.
 */
package com.ralsaren.cn.ui.space.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.greendao.model.FriendInfo

/**
 * 空间列表：封面、名称、成员数、未读消息数；好友备注从friendInfoMap中取。
 * failMode为true时(密码传输失败列表)行不可点击。
 */
class LivingRoomAdapter(
    private val context: Context,
    private val friendInfoMap: Map<String, FriendInfo?>?,
    private val failMode: Boolean = false
) : RecycleBaseAdapter<LivingRoomNewBean, BaseViewHolder<LivingRoomNewBean>>() {

    /**
     * Receives the tapped space and its adapter position; while null, taps do nothing.
     */
    private var onItemClick: ((LivingRoomNewBean, Int) -> Unit)? = null

    fun setOnItemClick(listener: (LivingRoomNewBean, Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * Thin wrapper over setData; isRefresh is passed through unchanged.
     */
    fun updateList(list: List<LivingRoomNewBean>?, isRefresh: Boolean) {
        setData(list, isRefresh)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LivingRoomNewBean> {
        // Inflates with the constructor's context rather than parent.context.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_living_room, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<LivingRoomNewBean>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<LivingRoomNewBean>(itemView) {
        private val coverImage: ImageView = itemView.findViewById(R.id.ivLivingRoomBg)
        private val nameText: CustomTextView = itemView.findViewById(R.id.tvLivingRoomName)
        private val ownerText: CustomTextView = itemView.findViewById(R.id.tvLivingRoomOwner)
        private val memberNumText: CustomTextView = itemView.findViewById(R.id.tvMemberNum)
        private val msgNumText: CustomTextView = itemView.findViewById(R.id.tvMsgNum)

        init {
            // failMode is fixed at construction, so in fail mode no holder ever gets a click
            // listener and onItemClick is never called.
            if (!failMode) {
                itemView.setOnClickListener {
                    val position = adapterPosition
                    // Drops taps while the position is -1 or beyond the list, so getItem is not
                    // called with a stale index.
                    if (position >= 0 && position < itemCount) {
                        onItemClick?.invoke(getItem(position), position)
                    }
                }
            }
        }

        override fun bindData(model: LivingRoomNewBean?, position: Int) {
            model ?: return
            // spaceUrl is used whenever it is non-null, even if it is empty; imgUrl is used only
            // when spaceUrl is null.
            coverImage.loadImage(model.spaceUrl ?: model.imgUrl, R.mipmap.livingroom_default_bg)
            nameText.text = model.spaceName
            // 好友有备注时显示备注，否则显示昵称
            val friend = model.userId?.let { friendInfoMap?.get(it) }
            val mark = friend?.friendMark
            ownerText.text = if (!mark.isNullOrBlank()) mark else model.nickName
            memberNumText.text = model.memberNum.toString()
            // The badge is capped for display: msgNum 5 shows "5" and 100 shows "99+"; zero or a
            // negative count hides it.
            if (model.msgNum > 0 && !failMode) {
                msgNumText.visibility = View.VISIBLE
                msgNumText.text = if (model.msgNum > 99) "99+" else model.msgNum.toString()
            } else {
                msgNumText.visibility = View.GONE
            }
        }
    }
}
