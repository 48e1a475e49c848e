/*
 * Shows space members, optionally preceded by two control cells. When manageMode is true,
 * getItemCount adds two: position 0 is the add cell, position 1 is the delete cell, and member i
 * sits at position i + 2. When manageMode is false, positions map directly to dataList. bindHolder
 * and the click handler in ViewHolder apply the same offset, so changing the number of leading
 * cells means updating getItemCount, bindHolder, bind and the click handler together. Each
 * dataList entry is cast to FriendModel, so an entry of any other type fails at bind or click.
 */
package com.ralsaren.cn.ui.space.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadUrl

class SpaceMemberAdapter : RecycleBaseAdapter<Any, RecyclerView.ViewHolder>() {

    /** 成员管理模式，默认为true */
    private var manageMode = true

    /**
     * Receives the tapped member and its adapter position, which in manage mode is two more than
     * its dataList index.
     */
    private var onMemberClickListener: ((model: FriendModel,pos: Int) -> Unit)? = null

    private var onAddClickListener: (() -> Unit)? = null

    private var onDeleteClickListener: (() -> Unit)? = null

    /**
     * The adapter is not notified here, so rows already on screen keep their old layout until they
     * are rebound.
     */
    fun setManageMode(b: Boolean) {
        manageMode = b
    }

    fun isManageMode(): Boolean {
        return manageMode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseViewHolder<FriendModel>, position)
    }

    fun setOnMemberClickListener(onMemberClickListener: ((model: FriendModel,pos:Int) -> Unit)?) {
        this.onMemberClickListener = onMemberClickListener
    }

    fun getOnMemberClickListener(): ((model: FriendModel,pos: Int) -> Unit)? {
        return onMemberClickListener
    }

    fun setOnAddClickListener(listener: (() -> Unit)?) {
        onAddClickListener = listener
    }

    fun getOnAddClickListener(): (() -> Unit)? {
        return onAddClickListener
    }

    fun setOnDeleteClickListener(listener: (() -> Unit)?) {
        onDeleteClickListener = listener
    }

    fun getOnDeleteClickListener(): (() -> Unit)? {
        return onDeleteClickListener
    }

    /** 管理模式下itemCount + 2，隐藏模式正常 */
    override fun getItemCount(): Int {
        return if (manageMode) dataList.size + 2 else dataList.size
    }

    /**
     * All cells, including the add and delete cells, share one layout; the position parameter
     * receives the view type and is ignored.
     */
    fun createHolder(parent: ViewGroup, position: Int): BaseViewHolder<FriendModel> {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_space_member, parent, false))
    }

    /**
     * 管理模式下指定前两个为 添加和删除 的item样式，其它都一样
     * 隐藏模式都一样
     */
    fun bindHolder(holder: BaseViewHolder<FriendModel>, position: Int) {
        if (manageMode) {
            when (position) {
                0,1 -> {
                    holder.bind(null, position)
                }
                else -> {
                    // Example: with three members in manage mode the count is 5, and position 4
                    // binds dataList[2].
                    holder.bind(dataList[position - 2] as FriendModel, position)
                }
            }
        } else {
            holder.bind(dataList[position] as FriendModel, position)
        }
    }

    inner class ViewHolder(view: View) : BaseViewHolder<FriendModel>(view) {

        private val nameText = view.findViewById<CustomTextView>(R.id.member_name_tv)
        private val headImage = view.findViewById<ImageView>(R.id.member_head_iv)
        private val addImage = view.findViewById<ImageView>(R.id.member_add_iv)

        init {
            // Reads adapterPosition when clicked and applies the same two-cell offset as
            // bindHolder.
            view.setOnClickListener {
                if (isManageMode()) {
                    when (adapterPosition) {
                        0 -> getOnAddClickListener()?.invoke()
                        1 -> getOnDeleteClickListener()?.invoke()
                        else -> {
                            getOnMemberClickListener()?.invoke(dataList[adapterPosition - 2] as FriendModel, adapterPosition)
                        }
                    }
                }else{
                    getOnMemberClickListener()?.invoke(dataList[adapterPosition] as FriendModel, adapterPosition)
                }
            }
        }

        override fun bind(model: FriendModel?, position: Int) {
            // 不是成员图标
            if (model == null) {
                nameText.visibility = View.GONE
                // 管理模式的情况
                if (isManageMode()) {
                    when (position) {
                        0 -> {
                            addImage.setImageResource(R.mipmap.icon_add_member)
                            headImage.setImageResource(R.drawable.space_member_bg)
                            addImage.visibility = View.VISIBLE
                        }
                        1 -> {
                            addImage.setImageResource(R.mipmap.icon_delete_member)
                            headImage.setImageResource(R.drawable.space_member_gray_bg)
                            addImage.visibility = View.VISIBLE
                        }
                        else -> {
                            addImage.visibility = View.GONE
                            return
                        }
                    }
                }
            }

            model?.let {
                // Both visibilities are reset because a member row may reuse a holder that last
                // showed an add or delete cell.
                addImage.visibility = View.GONE
                nameText.visibility = View.VISIBLE
                nameText.text = it.nickname
                headImage.loadUrl(it.imgUrl, R.mipmap.icon_head_pic)
            }
        }
    }

}
