/*
 * A message list adapter that shows two row layouts, chosen by message type: rows with operation
 * buttons for type 302 and plain text-and-time rows for everything else. getItemViewType maps each
 * item to 1 or 2, and onCreateViewHolder turns that code into the matching layout and holder. Both
 * holders give the first row extra top padding and format createdOn with the base class's
 * seconds-precision format. The operation holder sets its buttons and status label from msgStatus.
 * Its find-password and scan taps go to the scanListener and findPwdListener lambdas, which the
 * owning screen assigns.
 */
package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils

class ChainKeyMsgAdapter(context: Context?) : BaseTimeAdapter<MessageInfoBean,BaseViewHolder<MessageInfoBean>>(context) {

    /**
     * Each listener receives the tapped item and its current adapter position. While a listener is
     * null, taps on its button do nothing.
     */
    var scanListener : ((MessageInfoBean,Int)->Unit)? =null
    var findPwdListener : ((MessageInfoBean,Int)->Unit)? =null


    override fun onBindViewHolder(holder: BaseViewHolder<MessageInfoBean>, position: Int) {

        if (holder is ViewHolderNoOperation){
            holder.bind(getItem(position),position)
        }else{
            holder.bind(getItem(position),position)
        }
        holder.bind(getItem(position),position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MessageInfoBean> {
        // View type 1 gets the operation layout and ViewHolder. Any other code falls through to
        // the plain layout and ViewHolderNoOperation.
        return if (viewType == 1){
            val view = inflater.inflate(R.layout.chain_key_operation_msg_item,parent,false)

            ViewHolder(view)
        } else{
            val view = inflater.inflate(R.layout.space_msg_item,parent,false)

            ViewHolderNoOperation(view)
        }


    }

    // Message type 302 uses the layout with operation buttons
    override fun getItemViewType(position: Int): Int {
        // Every msgType other than 302 yields 2, so onCreateViewHolder gives those items the plain
        // layout.
        return if (getItem(position).msgType == 302){
            1
        }else{
            2
        }
    }

    inner class ViewHolderNoOperation(itemView: View) :BaseViewHolder<MessageInfoBean>(itemView){


        private val msgView = itemView.findViewById<CustomTextView>(R.id.tvMsg)
        private val timeView = itemView.findViewById<CustomTextView>(R.id.tvTime)

        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.lyRoot)

        override fun bind(bean: MessageInfoBean?, position: Int) {
            super.bind(bean)

            // Padding is reset to 0 for other positions because holders are recycled. Without the
            // reset, a holder that once showed row 0 would keep its 20dp top padding in any later
            // row.
            if (position == 0){
                rootLayout.setPadding(0,DensityUtils.dp2px(getContext(),20f),0,0)
            }else{
                rootLayout.setPadding(0,0,0,0)
            }

            if (bean != null){
                msgView.text = bean.msgContent
                try {
                    // If formatting throws, the exception is swallowed and the time view keeps
                    // whatever text it already had.
                    timeView.text = getDateTimeFormat().format(bean.createdOn)
                }catch (e:Exception){

                }
            }
        }


    }


    inner class ViewHolder(itemView: View) :BaseViewHolder<MessageInfoBean>(itemView){


        private val msgView = itemView.findViewById<TextView>(R.id.tvMsgOper)
        private val timeView = itemView.findViewById<TextView>(R.id.tvTimeOper)

        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.lyRootOper)

        private val findPwdView = itemView.findViewById<TextView>(R.id.tvFindPwdOper)
        private val scanView = itemView.findViewById<TextView>(R.id.tvScanOper)
        private val statusView = itemView.findViewById<TextView>(R.id.tvStatusOper)

        init {

            // Click handlers are attached once per holder. They read adapterPosition at tap time,
            // so they report the item the holder shows at that moment. A tap is dropped while
            // ClickThrottle reports a frequent click.
            findPwdView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }

                findPwdListener?.invoke(getItem(adapterPosition),adapterPosition)
            }
            scanView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }

                scanListener?.invoke(getItem(adapterPosition),adapterPosition)
            }
        }

        override fun bind(bean: MessageInfoBean?, position: Int) {
            super.bind(bean)

            if (position == 0){
                rootLayout.setPadding(0,DensityUtils.dp2px(getContext(),20f),0,0)
            }else{
                rootLayout.setPadding(0,0,0,0)
            }

            if (bean != null){

                // Status 1 shows only the scan button. Status 2 shows a blue "already agreed"
                // label, and status 3 shows a grey "refused" label. The find-password button is
                // hidden in all three branches. Any other status changes no visibility, so the
                // views keep the state of the previous binding.
                if (bean.msgStatus == 1){
                    findPwdView.visibility = View.GONE
                    scanView.visibility = View.VISIBLE
                    statusView.visibility = View.GONE
                }else if (bean.msgStatus == 2){
                    findPwdView.visibility = View.GONE
                    scanView.visibility = View.GONE
                    statusView.visibility = View.VISIBLE
                    if(getContext() != null){
                        // The colour is set only when a context is available. Without one, the
                        // label keeps its current colour.
                        statusView.setTextColor(ContextCompat.getColor(getContext()!!,R.color.text_color_blue))
                    }
                    statusView.setText(R.string.already_agree)
                }else if (bean.msgStatus == 3){
                    findPwdView.visibility = View.GONE
                    scanView.visibility = View.GONE
                    statusView.visibility = View.VISIBLE
                    if(getContext() != null){
                        statusView.setTextColor(ContextCompat.getColor(getContext()!!,R.color.color_99))
                    }


                    statusView.setText(R.string.refused)
                }

                msgView.text = bean.msgContent
                try {
                    timeView.text = getDateTimeFormat().format(bean.createdOn)
                }catch (e:Exception){

                }
            }
        }


    }
}
