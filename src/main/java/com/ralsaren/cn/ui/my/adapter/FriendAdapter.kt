/*
 * Shows each friend as a row with a name, a masked phone number, an avatar, an optional checkbox
 * and an optional delete button. ViewHolder keeps a reference to its adapter and reads the
 * adapter's mode, listeners and data list from it. Click handlers look up the item by
 * adapterPosition at the moment of the click, so they follow the row's current place in the list.
 * Set mode before rows are created, because the long-press rule is applied only when a holder is
 * built.
 */
package com.ralsaren.cn.ui.my.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.utils.ImageLoadUtils

class FriendAdapter : RecycleBaseAdapter<FriendModel, BaseViewHolder<FriendModel>>() {

    /**
     * Read in two places: the holder's init checks it once for the long-press rule, while bindData
     * checks it on every bind for the checkbox.
     */
    var mode: Int = 2
    // 模式 1、3 显示勾选框，2 拦截长按

    var deleteListener: ((FriendModel, Int) -> Unit)? = null
    /**
     * Receives the friend and its position whenever a row is tapped.
     */
    var itemClickListener: ((FriendModel, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FriendModel> {
        val view = layoutInflater.inflate(R.layout.adapter_friend_item, parent, false)
        return ViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    /**
     * Returns the character code of the first character of letters, so "Bob" gives 66; an empty
     * letters string throws instead.
     */
    fun getSortLetter(position: Int): Int {
        return dataArrayList[position].letters[0].toInt()
    }


    class ViewHolder(private val adapter: FriendAdapter, itemView: View) : BaseViewHolder<FriendModel>(itemView) {
        private val nameTv = itemView.findViewById<CustomTextView>(R.id.name_tv)
        private val headPhotoIv = itemView.findViewById<ImageView>(R.id.head_photo_tv)
        private val phoneTv = itemView.findViewById<CustomTextView>(R.id.phone_tv)
        private val checkBox = itemView.findViewById<CheckBox>(R.id.check_box)
        private val deleteBtn = itemView.findViewById<Button>(R.id.btn_delete)

        init {
            // Consuming the long press here means it never reaches any handler above the row.
            if (adapter.mode == 2) {
                itemView.setOnLongClickListener { true }
            }

            deleteBtn.setOnClickListener {
                adapter.deleteListener?.invoke(adapter.dataArrayList[adapterPosition], adapterPosition)
            }
            itemView.setOnClickListener {
                adapter.itemClickListener?.invoke(adapter.dataArrayList[adapterPosition], adapterPosition)
            }
        }

        override fun bindData(data: FriendModel?, position: Int) {
            adapter.getSortLetter(position)

            when (adapter.mode) {
                1, 3 -> {
                    checkBox.visibility = View.VISIBLE
                    // A null item leaves the checkbox unchecked.
                    checkBox.isChecked = data?.isChecked ?: false
                }
                else -> {
                    checkBox.visibility = View.GONE
                }
            }


            // The model stores a View visibility constant directly; a null item hides the button.
            deleteBtn.visibility = data?.deleteVisibility ?: View.GONE

            // The avatar is loaded only when an image URL is present.
            data?.imgUrl?.let {
                ImageLoadUtils.loadImage(it, headPhotoIv, R.mipmap.icon_head_pic)
            }

            nameTv.text = data?.nickname ?: ""

            if (!data?.phone.isNullOrEmpty()) {
                // 11 位号码中间四位打码显示
                phoneTv.text = when {
                    // A phone made only of whitespace is not empty, so it skips this branch and is
                    // shown as it is.
                    data?.phone?.isNotBlank() ?: false ->
                        if (data?.phone?.length == 11) {
                            // Indices 3 to 6 are replaced, so "13812345678" becomes "138 xxxx
                            // 5678"; numbers of any other length are shown unchanged.
                            data?.phone?.replaceRange(3, 7, " xxxx ")
                        } else {
                            data?.phone
                        }
                    else -> data?.phone
                } ?: ""
            } else {
                phoneTv.text = ""
            }
        }
    }
}
