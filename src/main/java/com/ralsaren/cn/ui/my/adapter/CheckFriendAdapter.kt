/*
 * Shows a friend list grouped under A–Z letter headers, with an optional checkbox and delete
 * button on each row. createItemViewHolder builds each row and bindItemViewHolder fills it through
 * ViewHolder.bindData. bindData calls back into the adapter for section letters, which decide
 * whether the row shows a letter header and a divider. It also reads checkable and friendMarkMap
 * to style the checkbox and pick the displayed name. Taps on a row or on its delete button reach
 * itemListener or deleteListener together with the model at that position.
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
import com.ralsaren.cn.extend.loadHeadImage
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.greendao.model.FriendInfo

/**
 * friendMarkMap is keyed by the friend's id. When it is null, or has no entry for a friend, that
 * friend's name falls back to the nickname.
 */
class CheckFriendAdapter(var friendMarkMap: Map<String, FriendInfo>?) : RecycleBaseAdapter<FriendModel, RecyclerView.ViewHolder>() {
    var itemListener: ((FriendModel, Int) -> Unit)? = null
    var deleteListener: ((FriendModel, Int) -> Unit)? = null
    /**
     * Read during binding, so a change only affects rows that are bound again. When false, the
     * checkbox is hidden on every row.
     */
    var checkable: Boolean = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as BaseViewHolder<FriendModel>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    class ViewHolder(private val adapter: CheckFriendAdapter, itemView: View) : BaseViewHolder<FriendModel>(itemView) {
        private val deleteBtn: Button = itemView.findViewById(R.id.btn_delete)
        private val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
        private val headPhotoTv: ImageView = itemView.findViewById(R.id.head_photo_tv)
        private val nameTv: CustomTextView = itemView.findViewById(R.id.name_tv)
        private val phoneTv: CustomTextView = itemView.findViewById(R.id.phone_tv)
        private val indexTv: CustomTextView = itemView.findViewById(R.id.index_tv)
        private val line: View = itemView.findViewById(R.id.line)

        init {
            // adapterPosition is read at click time, so the listener gets the row's current model
            // even after rows have moved.
            deleteBtn.setOnClickListener {
                adapter.deleteListener?.run {
                    invoke(adapter.dataArrayList[adapterPosition], adapterPosition)
                }
            }

            itemView.setOnClickListener {
                adapter.itemListener?.run {
                    invoke(adapter.dataArrayList[adapterPosition], adapterPosition)
                }
            }
        }

        override fun bindData(model: FriendModel?, position: Int) {
            if (model == null) return
            // A-Z排序索引
            val section = adapter.getSectionLetter(position)
            val sectionPosition = adapter.getPositionForLetter(section)
            // Only the first row of each letter shows the header. For example, with letters B, B,
            // C at positions 0–2, rows 0 and 2 show a header and row 1 does not.
            if (position == sectionPosition) {
                indexTv.visibility = View.VISIBLE
                indexTv.text = model.letters
            } else {
                indexTv.visibility = View.GONE
            }
            // The divider is hidden when the next row starts a new letter group. The last row
            // always shows it.
            if (position < adapter.itemCount - 1) {
                val nextSection = adapter.getSectionLetter(position + 1)
                if (position + 1 == adapter.getPositionForLetter(nextSection)) {
                    line.visibility = View.GONE
                }
            } else {
                line.visibility = View.VISIBLE
            }

            // 复选框
            checkBox.visibility = if (adapter.checkable) View.VISIBLE else View.GONE
            // A row that is not enabled ignores isChecked. It shows the disabled drawable, a
            // 0.3-alpha avatar and grey text.
            if (model.isEndable) {
                if (model.isChecked) {
                    checkBox.setButtonDrawable(R.mipmap.icon_check_friend_checked)
                } else {
                    checkBox.setButtonDrawable(R.mipmap.icon_check_friend)
                }
                headPhotoTv.alpha = 1f
                nameTv.setTextColorRes(R.color.color_33)
                phoneTv.setTextColorRes(R.color.color_99)
            } else {
                checkBox.setButtonDrawable(R.mipmap.icon_check_enable_friend)
                headPhotoTv.alpha = 0.3f
                nameTv.setTextColorRes(R.color.color_cc)
                phoneTv.setTextColorRes(R.color.color_cc)
            }
            deleteBtn.visibility = model.deleteVisibility

            headPhotoTv.loadHeadImage(model.imgUrl, R.mipmap.icon_head_pic)
            // The remark is written back onto the model on every bind. A missing map entry resets
            // it to null.
            model.friendMark = adapter.friendMarkMap?.get(model.id)?.friendMark
            val mark = model.friendMark
            // A null or blank remark falls back to the nickname, or to an empty string if the
            // nickname is null.
            nameTv.text = if (mark == null || mark.isBlank()) {
                model.nickname ?: ""
            } else {
                mark
            }
            val phone = model.phone
            // Only 11-character numbers are masked. For example, "13812345678" becomes "138 xxxx
            // 5678". Numbers of any other length are shown unchanged.
            if (phone != null && phone.isNotEmpty()) {
                if (phone.isBlank() || phone.length != 11) {
                    phoneTv.text = model.phone ?: ""
                } else {
                    phoneTv.text = phone.replaceRange(3, 7, " xxxx ")
                }
            } else {
                phoneTv.text = ""
            }
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FriendModel> {
        val view = layoutInflater.inflate(R.layout.adapter_check_friend_item, parent, false)
        return ViewHolder(this, view)
    }

    fun bindItemViewHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    /**
     * Returns the character code of the first character of letters, without changing its case. It
     * throws if letters is empty.
     */
    fun getSectionLetter(position: Int): Int = dataArrayList[position].letters[0].toInt()

    /**
     * Scans linearly and returns the first index whose upper-cased first letter has this code, or
     * -1 if none does. bindData calls this twice for each row, so each bind costs O(n).
     */
    fun getPositionForLetter(letter: Int): Int {
        for (i in 0 until itemCount) {
            val sectionCharAt = dataArrayList[i].letters.toUpperCase()[0]
            if (sectionCharAt.toInt() == letter) {
                return i
            }
        }
        return -1
    }
}
