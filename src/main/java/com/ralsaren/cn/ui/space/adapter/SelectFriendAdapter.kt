/*
 * Shows a list of friends the user can pick. Each row shows a phone number, an avatar, a display
 * name and a check box, and the check box state is stored on the row's FriendModel. Rows are built
 * by createHolder and filled by bindHolder, which casts each item to FriendModel, so every entry
 * must be of that type. The selectMode flag is read at click and check time. When it is false, a
 * row can only be unchecked, and any attempt to check one shows a toast instead. Every accepted
 * change calls itemClickCallback so the owner can react.
 */
package com.ralsaren.cn.ui.space.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadUrl
import com.ralsaren.cn.widget.CustomCheckBox
import com.ralsaren.greendao.model.FriendInfo
import com.makeramen.roundedimageview.RoundedImageView

/**
 * friendMarkMap may be null, in which case every row falls back to its nickname.
 */
class SelectFriendAdapter(private var context: Context,private var friendMarkMap: Map<String, FriendInfo>?,) : RecycleBaseAdapter<Any, RecyclerView.ViewHolder>() {

    private var selectMode = true

    /**
     * The JvmName annotations rename the generated accessors so they do not clash with the
     * explicit setItemClickCallback and getItemClickCallback functions, which have the same JVM
     * signatures.
     */
    var itemClickCallback: (() -> Unit)? = null
        @JvmName("itemClickCallbackValue") get
        @JvmName("assignItemClickCallback") set

    fun setSelectMode(b: Boolean) {
        selectMode = b
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindHolder(holder as BaseViewHolder<FriendModel>, position)
    }

    /**
     * The position parameter actually receives the view type from onCreateViewHolder and is
     * ignored.
     */
    fun createHolder(parent: ViewGroup, position: Int): BaseViewHolder<FriendModel> {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_friend, parent, false))
    }

    fun bindHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        holder.bind(getItem(position) as FriendModel?, position)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<FriendModel>(view) {

        private val tvName = view.findViewById<CustomTextView>(R.id.tv_name)
        private val tvPhone = view.findViewById<CustomTextView>(R.id.tv_phone)
        private val headImage: RoundedImageView = view.findViewById(R.id.ivMemberHeader)
        private val checkBox = view.findViewById<CustomCheckBox>(R.id.check_box)

        override fun bind(model: FriendModel?, position: Int) {
            super.bind(model, position)

            // Listeners are reassigned on every bind, so a recycled row acts on the model it
            // currently shows.
            itemView.setOnClickListener {
                // The click is refused only when selectMode is false and the box is unchecked; the
                // toast text is formatted with 25.
                if (selectMode || checkBox.isChecked){
                    checkBox.toggle()
                    model!!.isChecked = !model.isChecked
                }else{
                    ToastUtil.showToast(
                        itemView.context,itemView.context?.resources?.getString(R.string.at_friend_over,25))
                    return@setOnClickListener
                }
                itemClickCallback?.invoke()
            }

            tvPhone.text = model?.phone
            model?.let {
                // The mark is looked up by model id and overwritten on every bind, so it becomes
                // null when the id has no entry.
                it.friendMark = friendMarkMap?.get(it.id)?.friendMark
                tvName.text = if (it.friendMark.isNullOrBlank()) it.nickname ?: "" else it.friendMark!!
                headImage.loadUrl(it.imgUrl, R.mipmap.icon_head_pic)

                checkBox.isChecked = it.isChecked

                // A new check made while selectMode is false is toggled straight back; any other
                // change is copied to the model and reported.
                checkBox.onCheckedChangeListener = { isCheck ->
                    if (isCheck && !selectMode) {
                        checkBox.toggle()
                        ToastUtil.showToast(
                            itemView.context, itemView.context?.resources?.getString(
                                R.string.at_friend_over,
                                25
                            )
                        )
                    } else {
                        it.isChecked = isCheck
                        itemClickCallback?.invoke()
                    }
                }
            }
        }
    }

    fun setItemClickCallback(callback: (() -> Unit)?) {
        itemClickCallback = callback
    }

    fun getItemClickCallback(): (() -> Unit)? {
        return itemClickCallback
    }

    fun getFriendMarkMap(): Map<String, FriendInfo>? {
        return friendMarkMap
    }
}
