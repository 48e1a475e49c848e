/*
 * Binds FriendModel rows into a list of friend candidates. Each row shows an avatar, a nickname,
 * an optional phone number and an add button whose label and style come from the model's userType.
 * The owner sets userPhone before binding and may set headClickAction and addClickAction. The view
 * holder's click listeners look up the row's model in dataArrayList by adapterPosition and pass
 * it, with that position, to the matching callback. The add callback fires only for rows whose
 * userType is 4.
 */
package com.ralsaren.cn.ui.my.adapter

import android.graphics.Color
import android.text.TextUtils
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

class AddFriendAdapter : RecycleBaseAdapter<FriendModel, BaseViewHolder<FriendModel>>() {

    // 当前手机号，用来判断
    var userPhone : String ?= null

    /**
     * Called with the tapped row's model and position when the avatar is tapped; while it is null,
     * avatar taps do nothing.
     */
    var headClickAction: ((model: FriendModel, position : Int)->Unit)? = null
    var addClickAction: ((model: FriendModel, position : Int)->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FriendModel> =
            ViewHolder(layoutInflater.inflate(R.layout.adapter_add_friend_item, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FriendModel>(itemView) {
        private val headPhotoTv: ImageView = itemView.findViewById(R.id.head_photo_tv)
        private val addBtn: CustomTextView = itemView.findViewById(R.id.btn_add)
        private val nameTv: CustomTextView = itemView.findViewById(R.id.name_tv)
        private val phoneTv: CustomTextView = itemView.findViewById(R.id.phone_tv)

        init {
            headPhotoTv.setOnClickListener {
                if (null != this@AddFriendAdapter.headClickAction) {
                    val model = this@AddFriendAdapter.dataArrayList[adapterPosition]
                    this@AddFriendAdapter.headClickAction!!.invoke(model,adapterPosition)
                }
            }

            addBtn.setOnClickListener {
                // Taps on rows whose userType is not 4 are ignored, even though the button is also
                // visible for types 2 and 3.
                if (this@AddFriendAdapter.dataArrayList[adapterPosition].userType == 4) {
                    if (null != this@AddFriendAdapter.addClickAction) {
                        val model = this@AddFriendAdapter.dataArrayList[adapterPosition]
                        this@AddFriendAdapter.addClickAction!!.invoke(model,adapterPosition)
                    }
                }
            }
        }

        override fun bind(model: FriendModel?, position: Int) {
            model?.let {
                headPhotoTv.loadImage(it.imgUrl,R.mipmap.icon_head_pic)
                nameTv.text = it.nickname ?: ""
                // The phone number is shown only when it is non-blank and equal to userPhone;
                // while userPhone is null, every row's phone field is cleared.
                if (!it.phone.isNullOrBlank() && TextUtils.equals(it.phone, this@AddFriendAdapter.userPhone)) {
                    phoneTv.text = it.phone ?: ""
                } else {
                    phoneTv.text = ""
                }

                // Visibility is reset on every bind because a recycled holder may have been hidden
                // by the else branch for an earlier row.
                addBtn.visibility = View.VISIBLE
                when (it.userType){
                    2 ->{
                        addBtn.setText(R.string.added_friend)
                        addBtn.setBackgroundColor(0)
                        addBtn.setTextColorRes(R.color.color_99)
                    }
                    3 ->{
                        addBtn.setText(R.string.watting_friend)
                        addBtn.setBackgroundColor(0)
                        addBtn.setTextColorRes(R.color.text_color_blue)
                    }
                    4 ->{
                        addBtn.setText(R.string.add_friend)
                        addBtn.setBackgroundResource(R.drawable.common_btn_bg_blue_corner)
                        addBtn.setTextColor(Color.WHITE)
                    }
                    else ->{
                        addBtn.visibility = View.GONE
                    }
                }
            }
        }
    }
}
