/*
 * A friend-request message adapter with a single row layout. Each row shows request text built
 * from the message's JSON extension, a seconds-precision time and either accept/refuse buttons or
 * a status label. msgStatus 1 counts as pending and shows the buttons. Other statuses show the
 * label instead. The button taps go to the acceptListener and refuseListener lambdas together with
 * the item and its current adapter position.
 */
package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils

class FriendApplyMsgAdapter(context: Context?) : BaseTimeAdapter<MessageInfoBean,FriendApplyMsgAdapter.ViewHolder>(context) {

    var acceptListener : ((MessageInfoBean,Int)->Unit)? =null
    var refuseListener : ((MessageInfoBean,Int)->Unit)? =null

    override fun onBindViewHolder(holder: FriendApplyMsgAdapter.ViewHolder, position: Int) {
        // There is only one view type, so every row binds through the same holder.
        holder.bind(getItem(position),position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendApplyMsgAdapter.ViewHolder {
        val view = inflater.inflate(R.layout.friend__apply_msg_item,parent,false)

        return ViewHolder(view)

    }

    inner class ViewHolder(itemView: View) :BaseViewHolder<MessageInfoBean>(itemView){


        private val msgView = itemView.findViewById<CustomTextView>(R.id.tvMsg)
        private val timeView = itemView.findViewById<CustomTextView>(R.id.tvTime)
        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.lyRoot)

        private val refuseView = itemView.findViewById<CustomTextView>(R.id.refuse)
        private val acceptView = itemView.findViewById<CustomTextView>(R.id.accept)

        private val statusView = itemView.findViewById<CustomTextView>(R.id.tvStatus)

        init {

            // Taps are ignored while ClickThrottle reports a frequent click or the matching
            // listener is null. The item is looked up by adapterPosition at tap time, not by the
            // position used at bind time.
            refuseView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }

                refuseListener?.invoke(getItem(adapterPosition),adapterPosition)
            }
            acceptView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }

                acceptListener?.invoke(getItem(adapterPosition),adapterPosition)
            }
        }

        override fun bind(bean: MessageInfoBean?,position: Int) {
            super.bind(bean)

            // Only the first row gets 20dp top padding. Recycled holders are reset to 0 so the
            // padding does not carry over to other rows.
            if (position == 0){
                rootLayout.setPadding(0,DensityUtils.dp2px(getContext(),20f),0,0)
            }else{
                rootLayout.setPadding(0,0,0,0)
            }

            if (bean != null){

                // Status 1 means the request is still open, so both buttons show. Statuses 2 and 3
                // set "accepted" or "refused". Any other value shows the label but leaves its
                // previous text unchanged.
                if (bean.msgStatus == 1){
                    refuseView.visibility = View.VISIBLE
                    acceptView.visibility = View.VISIBLE
                    statusView.visibility = View.GONE
                }else{
                    refuseView.visibility = View.GONE
                    acceptView.visibility = View.GONE
                    statusView.visibility = View.VISIBLE
                    when {
                        bean.msgStatus == 2 -> statusView.setText(R.string.accepted)
                        bean.msgStatus == 3 -> statusView.setText(R.string.refused)
                    }
                }

                // getApplyYouText returns null when the extension holds no readable nickname or
                // the context is gone, and the message text is then set from that null.
                msgView.text = getApplyYouText(bean.extension)
                try {
                    timeView.text = getDateTimeFormat().format(bean.createdOn)
                }catch (e:Exception){

                }
            }
        }


    }
}
