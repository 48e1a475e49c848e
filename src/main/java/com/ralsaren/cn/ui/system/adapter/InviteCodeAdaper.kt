/*
 * Shows a list of invitation codes in a RecyclerView, one row per InvitaionCodeListBean.
 * onCreateViewHolder inflates a row, and its ViewHolder attaches the icon tap handler once.
 * onBindViewHolder casts the item at the position and hands it to ViewHolder.bindData, which picks
 * a striped background from the row index and, from usedCode, the text colour and whether the icon
 * or the used label shows. A tap on the icon reaches onItemClickListener with the bean and its
 * adapter position, and hostContext must be non-null whenever a bean with usedCode 1 or 2 is
 * bound.
 */
package com.ralsaren.cn.ui.system.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.GiftBagTaskDetailBean
import com.ralsaren.cn.utils.ClickThrottle

class InviteCodeAdaper : RecycleBaseAdapter<Any, RecyclerView.ViewHolder> {

    /**
     * Supplies the resources for the text colours in bindData; it is fixed at construction.
     */
    val hostContext: Context?
    var onItemClickListener: ((GiftBagTaskDetailBean.InvitaionCodeListBean, Int) -> Unit)? = null

    constructor(context: Context?) {
        hostContext = context
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.adapter_invite_code_item, parent, false)
        return ViewHolder(view)
    }

    fun bindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as GiftBagTaskDetailBean.InvitaionCodeListBean?, position)
    }

    inner class ViewHolder : BaseViewHolder<GiftBagTaskDetailBean.InvitaionCodeListBean> {
        private val itemLayout: ConstraintLayout
        private val inviteCodeNameView: CustomTextView
        private val inviteCodeIconView: ImageView
        private val usedTextView: CustomTextView

        constructor(itemView: View) : super(itemView) {
            itemLayout = itemView.findViewById(R.id.mItemConstraintLayout)
            inviteCodeNameView = itemView.findViewById(R.id.mTvInviteCodeName)
            inviteCodeIconView = itemView.findViewById(R.id.ivInviteCode)
            usedTextView = itemView.findViewById(R.id.mTvInviteCodeUsed)
            // Attached once per holder, not per bind, so it reads adapterPosition when the tap
            // happens instead of keeping a stale position.
            inviteCodeIconView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps that ClickThrottle reports as too frequent are dropped before the
                    // listener runs.
                    if (ClickThrottle.isFrequentClick()) {
                        return@onClick
                    }
                    onItemClickListener?.let {
                        it.invoke(getItem(adapterPosition) as GiftBagTaskDetailBean.InvitaionCodeListBean, adapterPosition)
                    }
                }
            })
        }

        override fun bindData(bean: GiftBagTaskDetailBean.InvitaionCodeListBean?, position: Int) {

            // Even rows get a drawable and odd rows plain white; e.g. with 5 items, row 0 gets the
            // first-item background, 2 the list background, 4 the last-item background, and 1 and
            // 3 white, while with 4 items the last row, 3, is odd and stays white.
            when (position % 2) {
                0 -> {
                    if (position == 0)
                        itemLayout.setBackgroundResource(R.drawable.invite_code_first_item_bg)
                    else if (position == items.size - 1)
                        itemLayout.setBackgroundResource(R.drawable.invite_code_last_item_bg)
                    else
                        itemLayout.setBackgroundResource(R.drawable.invite_code_list_bg)
                }
                else -> itemLayout.setBackgroundResource(R.color.white)
            }
            inviteCodeNameView.text = bean?.invitationCode

            bean?.let {
                // A usedCode other than 1 or 2 leaves colour and visibility as a recycled row last
                // had them.
                when (it.usedCode) {
                    1 -> {
                        inviteCodeNameView.setTextColor(hostContext?.resources?.getColor(R.color.black)
                                ?: throw NullPointerException())
                        inviteCodeIconView.visibility = View.VISIBLE
                        usedTextView.visibility = View.GONE
                    }
                    2 -> {
                        inviteCodeNameView.setTextColor(hostContext?.resources?.getColor(R.color.pickerview_wheelview_textcolor_divider)
                                ?: throw NullPointerException())
                        inviteCodeIconView.visibility = View.GONE
                        usedTextView.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

}
