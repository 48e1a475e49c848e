/*
 * Shows a list of BillFlowBean entries. For each entry it picks a title, a signed or unsigned
 * amount, an amount colour and a reference-code label from the entry's tradeType, and it sets a
 * creation time for every entry. Row taps pass through ClickThrottle and then go, with the current
 * adapter position, to itemClickAction if the owner has set one. The context passed in is used
 * only to resolve text colours; when it is null, the amount keeps whatever colour the view already
 * has.
 */
package com.ralsaren.cn.ui.my.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.BillFlowBean
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat

/**
 * @Desc： 账单流水
 */
class BillAdapter(var context: Context?) : RecycleBaseAdapter<BillFlowBean, BillAdapter.ViewHolder>() {

    private val monthFormat = SimpleDateFormat("MM月")

    var itemClickAction: ((model: BillFlowBean, position :Int)-> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(layoutInflater.inflate(R.layout.item_my_bill, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<BillFlowBean>(itemView) {

        private val tvOrderCode : CustomTextView = itemView.findViewById(R.id.tvOrderCode)
        private val orderCodeTipsView : CustomTextView = itemView.findViewById(R.id.tvOrderCodeTips)
        private val titleView : CustomTextView = itemView.findViewById(R.id.tvTitle)
        private val tvTime : CustomTextView = itemView.findViewById(R.id.tvTime)
        private val tvMoney : CustomTextView = itemView.findViewById(R.id.tvMoney)

        init {
            itemView.setOnClickListener {
                // A tap that ClickThrottle reports as too frequent returns here and never reaches
                // itemClickAction.
                if (ClickThrottle.isFrequentClick()) {return@setOnClickListener}
                if (null != this@BillAdapter.itemClickAction) {
                    this@BillAdapter.itemClickAction!!.invoke(this@BillAdapter.getItem(adapterPosition), adapterPosition)
                }
            }
        }

        override fun bind(bean: BillFlowBean?, position: Int) {
            bean?.let {
                // Types 1 and 2 show imcoreMoney with a "+" or "-" prefix and the targetId under
                // the order_code label. Types 3 and 4 show money unsigned and the entry id under
                // the water_code label. Any other tradeType leaves these four views as they were
                // last set, so a recycled holder keeps the previous row's title, amount and code.
                when (it.tradeType) {
                    1 -> {
                        //充值  imcoreMoney
                        titleView.setText(R.string.my_money_in)
                        tvMoney.text = "+" + AppUtils.instance.formatMoney(BigDecimal(it.imcoreMoney))
                        context?.let { ctx ->
                            tvMoney.setTextColor(ContextCompat.getColor(ctx, R.color.order_price_color))
                        }

                        orderCodeTipsView.setText(R.string.order_code)
                        tvOrderCode.text = it.targetId
                    }
                    // Types 1 and 4 colour the amount with order_price_color; types 2 and 3 use
                    // color_33.
                    2 -> {//提现
                        titleView.setText(R.string.my_money_out)
                        tvMoney.text = "-" + AppUtils.instance.formatMoney(BigDecimal(it.imcoreMoney))
                        context?.let { ctx ->
                            tvMoney.setTextColor(ContextCompat.getColor(ctx, R.color.color_33))
                        }

                        orderCodeTipsView.setText(R.string.order_code)
                        tvOrderCode.text = it.targetId
                    }
                    3 -> {//银行卡到账
                        titleView.setText(R.string.money_in_card_detail)
                        tvMoney.text = AppUtils.instance.formatMoney(BigDecimal(it.money))
                        context?.let { ctx ->
                            tvMoney.setTextColor(ContextCompat.getColor(ctx, R.color.color_33))
                        }

                        orderCodeTipsView.setText(R.string.water_code)
                        tvOrderCode.text = it.id
                    }
                    4 -> {
                        titleView.setText(R.string.money_in_app_detail)
                        tvMoney.text = AppUtils.instance.formatMoney(BigDecimal(it.money))
                        context?.let { ctx ->
                            tvMoney.setTextColor(ContextCompat.getColor(ctx, R.color.order_price_color))
                        }

                        orderCodeTipsView.setText(R.string.water_code)
                        tvOrderCode.text = it.id
                    }
                }
                // The time is set for every bean, whatever its tradeType.
                tvTime.text = DateUtils.formatDateTimeSeconds(it.createdOn)
            }
        }
    }
}
