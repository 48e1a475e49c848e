/*
 * Binds space member rows from FriendModel items: each row shows the avatar, a name that prefers a
 * non-blank remark from friendInfoMap looked up by the member's id, and an owner tag when that id
 * equals ownerId. Click listeners are installed once per holder and read the adapter's current
 * callbacks and the holder's position at tap time, so callbacks set after rows exist still take
 * effect. The remove permission flag is read during binding, so changing it affects a row only
 * when that row is bound again.
 */
package com.ralsaren.cn.ui.space.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.greendao.model.FriendInfo

/**
 * 空间成员列表：头像、名字(好友备注优先)、空间主标记；有移除权限时空间主以外的成员显示移除按钮。
 */
class LiveChatMemnerAdapter(
    private val friendInfoMap: MutableMap<String, FriendInfo>?,
    private val ownerId: String?,
    private var haveRemoveMemberPermission: Boolean
) : RecycleBaseAdapter<FriendModel, BaseViewHolder<FriendModel>>() {

    /**
     * Receives the tapped member and its adapter position; while null, remove taps do nothing.
     */
    private var onRemoveClick: ((FriendModel, Int) -> Unit)? = null
    private var onItemClick: ((FriendModel, Int) -> Unit)? = null

    fun setOnRemoveClick(listener: (FriendModel, Int) -> Unit) {
        onRemoveClick = listener
    }

    fun setOnItemClick(listener: (FriendModel, Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * Only assigns the flag and does not rebind, so rows already on screen keep their remove
     * button state until the adapter binds them again.
     */
    fun setHaveRemoveMemberPermission(have: Boolean) {
        haveRemoveMemberPermission = have
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FriendModel> {
        return ViewHolder(android.view.LayoutInflater.from(parent.context).inflate(R.layout.adapter_live_chat_member, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FriendModel>(itemView) {
        private val headView: ImageView = itemView.findViewById(R.id.ivMemberHeader)
        private val nameView: CustomTextView = itemView.findViewById(R.id.tvMemberName)
        private val ownerView: View = itemView.findViewById(R.id.tvMemberOwner)
        private val removeView: View = itemView.findViewById(R.id.tvMemberRemove)

        init {
            itemView.setOnClickListener {
                // adapterPosition is -1 while a row is being removed or is not yet laid out; the
                // range check drops such taps instead of calling getItem with a bad index.
                val position = adapterPosition
                if (position in 0 until itemCount) onItemClick?.invoke(getItem(position), position)
            }
            removeView.setOnClickListener {
                val position = adapterPosition
                if (position in 0 until itemCount) onRemoveClick?.invoke(getItem(position), position)
            }
        }

        override fun bindData(model: FriendModel?, position: Int) {
            model ?: return
            headView.loadImage(model.imgUrl, R.mipmap.livingroom_default_bg)
            // A missing id, map, entry or remark gives null here, and a blank remark such as "  "
            // also falls back to the nickname below.
            val mark = model.id?.let { friendInfoMap?.get(it)?.friendMark }
            nameView.text = if (!mark.isNullOrBlank()) mark else model.nickname
            // A null id is never treated as the owner, even when ownerId is also null, so such a
            // row can still show the remove button.
            val isOwner = model.id != null && model.id == ownerId
            ownerView.visibility = if (isOwner) View.VISIBLE else View.GONE
            removeView.visibility = if (haveRemoveMemberPermission && !isOwner) View.VISIBLE else View.GONE
        }
    }
}
