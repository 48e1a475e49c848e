/*
 * An adapter that lists message categories with a count in each row, and the whole row is
 * tappable. It extends RecycleBaseAdapter directly rather than BaseTimeAdapter, so it keeps its
 * own context and formats no dates. Each MsgNumBean's category picks the string resource, and num
 * fills its placeholder.
 */
package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils

class FriendMsgAdapter constructor(context: Context?) : RecycleBaseAdapter<MsgNumBean,FriendMsgAdapter.ViewHolder>() {

    /**
     * This context is used only for the padding conversion and for resolving string resources.
     * When it is null, rows get no category text.
     */
    private var context: Context? = context

    fun getContext():Context?{
        return context
    }


    var itemClickListener : ((MsgNumBean,Int)->Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position),position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = inflater.inflate(R.layout.friend_msg_item,parent,false)

        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) :BaseViewHolder<MsgNumBean>(itemView){

        private val msgView = itemView.findViewById<CustomTextView>(R.id.tvMsg)
        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.lyRoot)
        init {
            // The whole row is the tap target. Taps are dropped while ClickThrottle reports a
            // frequent click, and the item is resolved from adapterPosition at tap time.
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }

                itemClickListener?.invoke(getItem(adapterPosition),adapterPosition)
            }
        }

        override fun bind(bean: MsgNumBean?, position: Int) {
            super.bind(bean)

            if (position == 0){
                rootLayout.setPadding(0,DensityUtils.dp2px(getContext(),20f),0,0)
            }else{
                rootLayout.setPadding(0,0,0,0)
            }

            if (bean != null){

                // Category 1 means friend requests, 2 means space messages and 3 means chain-key
                // messages. For example, category 1 with num 3 formats 3 into friend_apply_num.
                // Any other category leaves the text from the holder's previous binding.
                when(bean.category){
                    1-> msgView.text = context?.getString(R.string.friend_apply_num,bean.num)

                    2-> msgView.text = context?.getString(R.string.space_msg_x,bean.num)

                    3-> msgView.text = context?.getString(R.string.chain_key_x,bean.num)
                }
            }
        }


    }
}
