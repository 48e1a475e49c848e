/*
 * Lists recharge options from the base adapter's data, and each row shows an amount and a selected
 * state. onCreateViewHolder and onBindViewHolder only delegate to onCreateItemViewHolder and
 * onBindItemViewHolder. Those inflate the row and hand the item from getItem to the holder's
 * bindData. The beanMode flag is read during binding, so changing it affects only rows bound
 * afterwards. Row taps are throttled and then passed to onItemClickListener.
 */
package com.ralsaren.cn.ui.user.adapter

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
import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.cn.utils.ClickThrottle

class RechargeAdapter(var context: Context?) : RecycleBaseAdapter<RechargeBean, RecyclerView.ViewHolder>() {

    var onItemClickListener: ((data: RechargeBean, position: Int) -> Unit)? = null

    /**
     * 金豆数模式
     */
    var beanMode = false

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val holder = onCreateItemViewHolder(group, i)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        onBindItemViewHolder(holder as ViewHolder, i)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun onCreateItemViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_recharge_list, parent, false)
        return ViewHolder(view)
    }


    fun onBindItemViewHolder(holder: ViewHolder, i: Int) {
        holder.bindData(getItem(i) as RechargeBean?, i)
    }


    inner class ViewHolder internal constructor(itemView: View) : BaseViewHolder<RechargeBean>(itemView) {


        private val amountText: CustomTextView = itemView.findViewById(R.id.tvRechargeMoney)
        private val selectedImage: ImageView = itemView.findViewById(R.id.imageY)
        private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.layoutRechargeItem)

        init {
            itemView.setOnClickListener {
                // ClickThrottle decides whether a tap counts as frequent, and such taps are
                // dropped before the callback runs.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                onItemClickListener?.invoke(getItem(adapterPosition) as RechargeBean, adapterPosition)
            }
        }

        /**
         * A null bean leaves the row's views as they were last bound. In bean mode the template
         * receives only imcoreNum; otherwise it receives imcoreNum and rmb.
         */
        override fun bindData(bean: RechargeBean?, index: Int) {
            bean?.run {
                if (beanMode) {
                    // 金豆兑换
                    amountText.text = context?.getString(R.string.x_dou, imcoreNum)
                } else {
                    // 原充值金豆的模式
                    amountText.text = context?.getString(R.string.text_recharge_hundred_golden_beans, imcoreNum, rmb)
                }
                // The same flag goes to the indicator image, the row layout and the amount text,
                // so all three change selected state together.
                selectedImage.isSelected = bean.isSelected
                rootLayout.isSelected = bean.isSelected
                amountText.isSelected = bean.isSelected
            }
        }
    }


}
