/*
 * Renders friend rows in one of two modes chosen by showVerificationMessage. In verification mode
 * a row shows a formatted phone number and a button driven by userType. Otherwise it shows the
 * request message and a button driven by friendMsgStatus. The constructor's map of stored
 * FriendInfo, keyed by user id, lets bind show a friend remark in place of the nickname. Row and
 * avatar taps go to onItemClick, and button taps go to onAddClick only in actionable states. The
 * mode flag is read at both bind and click time, so changing it needs a rebind of visible rows.
 */
package com.ralsaren.cn.ui.my.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.model.FriendInfo
import com.makeramen.roundedimageview.RoundedImageView

/**
 * friendInfosInDB may be null; then no remark is ever found and every row shows its nickname.
 */
class FriendRequestAdapter(val friendInfosInDB: Map<String, FriendInfo>?) : RecycleBaseAdapter<FriendModel, BaseViewHolder<FriendModel>>() {
    /**
     * Receives the row's item and its current adapter position, for taps on the whole row and on
     * the avatar.
     */
    var onItemClick: ((FriendModel, Int) -> Unit)? = null
    var onAddClick: ((FriendModel, Int) -> Unit)? = null
    var showVerificationMessage: Boolean = false

    override fun onBindViewHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FriendModel> {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_request_friend_item, parent, false))
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FriendModel>(itemView) {
        private val headPhotoTv: RoundedImageView = itemView.findViewById(R.id.head_photo_tv)
        private val addBtn: CustomTextView = itemView.findViewById(R.id.btn_add)
        private val nameTv: CustomTextView = itemView.findViewById(R.id.name_tv)
        private val tvSendVerificationMessage: CustomTextView = itemView.findViewById(R.id.tvSendVerificationMessage)
        private val ivSendStatus: ImageView = itemView.findViewById(R.id.ivSendStatus)
        private val ivUserHeaderVip: ImageView = itemView.findViewById(R.id.ivUserHeaderVip)

        init {
            itemView.setOnClickListener {
                // The item is read from dataArrayList at tap time, not captured in bind, so it
                // follows inserts and removals made after binding.
                onItemClick?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }

            headPhotoTv.setOnClickListener {
                onItemClick?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }

            // Only userType 4 ("add"), or friendMsgStatus 1 ("accept") in request-message mode, fires
            // onAddClick. Rows that are already added or waiting for verification ignore taps on the button.
            addBtn.setOnClickListener {
                /**
                 * 2 已添加 3 等待验证 4 添加
                 */
                if (if (showVerificationMessage) dataArrayList[adapterPosition].userType == 4 else dataArrayList[adapterPosition].friendMsgStatus == 1) {
                    onAddClick?.invoke(dataArrayList[adapterPosition], adapterPosition)
                }
            }
        }

        override fun bind(model: FriendModel?, position: Int) {
            if (model != null) {
                // The remark lookup key depends on direction: fromTo 1 uses fromUid, 2 uses toUid,
                // and any other value uses userId. Example: fromTo 2 with toUid "u9" reads
                // friendInfosInDB["u9"].
                val userId = when (model.fromTo) {
                    1 -> model.fromUid // 被动
                    2 -> model.toUid   // 主动
                    else -> model.userId
                }
                // friendMark is written onto the model itself on every bind, so a user no longer
                // in the map has its remark cleared the next time the row binds.
                model.friendMark = friendInfosInDB?.get(userId)?.friendMark
                nameTv.text = if (model.friendMark.isNullOrBlank()) model.nickname else model.friendMark
                headPhotoTv.loadImage(model.imgUrl, R.mipmap.icon_head_pic)
                // The button is reset to visible on each bind because the else branches below hide
                // it, and a recycled holder would otherwise keep a hidden button.
                addBtn.visibility = View.VISIBLE
                // Only the exact string "1" shows the VIP badge; null or any other value hides it.
                if(model.avatarFrameType == "1"){
                    ivUserHeaderVip.visibility = View.VISIBLE
                }else{
                    ivUserHeaderVip.visibility = View.GONE
                }
                if (showVerificationMessage) {
                    ivSendStatus.visibility = View.GONE
                    tvSendVerificationMessage.visibility = View.VISIBLE
                    tvSendVerificationMessage.text = AppUtils.formatPhone(model.phone)
                    when (model.userType) {
                        2 -> {
                            addBtn.setText(R.string.added_friend)
                            addBtn.setBackgroundColor(Color.TRANSPARENT)
                            addBtn.setTextColorRes(R.color.color_99)
                        }
                        3 -> {
                            addBtn.setText(R.string.watting_friend)
                            addBtn.setBackgroundResource(R.drawable.common_btn_bg_gray_corner)
                            addBtn.setTextColorRes(R.color.color_99)
                        }
                        4 -> {
                            addBtn.setText(R.string.add_friend)
                            addBtn.setBackgroundResource(R.drawable.common_btn_bg_blue_corner)
                            addBtn.setTextColor(Color.WHITE)
                        }
                        else -> {
                            // A userType outside 2 to 4 has no button state, so the button is
                            // hidden.
                            addBtn.visibility = View.GONE
                        }
                    }
                } else {
                    ivSendStatus.visibility = View.GONE
                    // fromTo 1 picks the passive icon; every other value picks the initiative
                    // icon.
                    if (model.fromTo==1) ivSendStatus.setImageResource(R.mipmap.icon_friend_passive)
                    else ivSendStatus.setImageResource(R.mipmap.icon_friend_initiative)
                    // An empty or whitespace-only message hides the line rather than leaving a
                    // blank row.
                    if (model.msgContent.isNullOrBlank()) {
                        tvSendVerificationMessage.visibility = View.GONE
                    } else {
                        tvSendVerificationMessage.visibility = View.VISIBLE
                        tvSendVerificationMessage.text = model.msgContent
                    }

                    // Code 1 is the only state labelled accept, and only it lets taps reach
                    // onAddClick; 4 shows the over-time label, and codes outside 1 to 4 hide the
                    // button.
                    when (model.friendMsgStatus) {
                        1 -> {
                            addBtn.setText(R.string.accept)
                            addBtn.setBackgroundResource(R.drawable.common_btn_bg_blue_corner)
                            addBtn.setTextColor(Color.WHITE)
                        }
                        2 -> {
                            addBtn.setText(R.string.added_friend)
                            addBtn.setBackgroundColor(Color.TRANSPARENT)
                            addBtn.setTextColorRes(R.color.color_99)
                        }
                        3 -> {
                            addBtn.setText(R.string.watting_friend)
                            addBtn.setBackgroundResource(R.drawable.common_btn_bg_gray_corner)
                            addBtn.setTextColorRes(R.color.color_99)
                        }
                        4 -> {
                            addBtn.setText(R.string.already_over_time)
                            addBtn.setBackgroundColor(Color.TRANSPARENT)
                            addBtn.setTextColorRes(R.color.color_99)
                        }
                        else -> {
                            addBtn.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
