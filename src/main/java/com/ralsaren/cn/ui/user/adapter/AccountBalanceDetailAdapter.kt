/*
 * Binds AccountBalanceDetailBean rows to a single item layout that shows a description, a
 * formatted date and an amount. Each row's click is throttled and then passed, with the row's item
 * and position, to the callback set through setItemClickCallback.
 */
package com.ralsaren.cn.ui.user.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.AccountBalanceDetailBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils

/**
 * 账户明细列表：描述、时间、金额（元或无聊币）
 * type 为明细分类（与 AccountBalanceDetailFragment 的 type 相同）
 */
class AccountBalanceDetailAdapter(private val context: Context?, private val type: Int) :
    RecycleBaseAdapter<AccountBalanceDetailBean, RecyclerView.ViewHolder>() {

    /**
     * Until a callback is set, row clicks do nothing.
     */
    private var itemClickCallback: ((bean: AccountBalanceDetailBean, position: Int) -> Unit)? = null

    fun setItemClickCallback(callback: (bean: AccountBalanceDetailBean, position: Int) -> Unit) {
        itemClickCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_account_balance_detail, parent, false))
    }

    /**
     * The cast holds because onCreateViewHolder creates only this ViewHolder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<AccountBalanceDetailBean>(itemView) {
        private val describeTv = itemView.findViewById<TextView>(R.id.tvDetailDescribe)
        private val timeTv = itemView.findViewById<TextView>(R.id.tvDetailTime)
        private val moneyTv = itemView.findViewById<TextView>(R.id.tvDetailMoney)

        init {
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                // adapterPosition is read when the click happens, so the callback gets the row's
                // current position; if getItem gives null, no callback runs.
                val bean = getItem(adapterPosition) ?: return@setOnClickListener
                itemClickCallback?.invoke(bean, adapterPosition)
            }
        }

        override fun bindData(bean: AccountBalanceDetailBean?, position: Int) {
            // A null bean leaves the recycled row showing whatever it was last bound to.
            if (bean == null) return
            // Takes the first non-null value; for example, a null describe with goodsName "Gift"
            // shows "Gift", and all three null shows an empty text.
            describeTv.text = bean.describe ?: bean.goodsName ?: bean.sourceType ?: ""
            timeTv.text = DateUtils.getStringDate(bean.createdOn)
            // moneyType 2 is the in-app coin, any other value yuan.
            moneyTv.text = if (bean.moneyType == 2) bean.imcoreMoney ?: "" else bean.money ?: ""
        }
    }
}
