/*
 * Lists consumption records. onCreateViewHolder inflates adapter_consume_record for each row, and
 * onBindViewHolder hands the item at that position to ViewHolder.bind. bind copies money, game
 * name, play time and creation time into four text views.
 */
package com.ralsaren.cn.ui.itbar.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.ConsumeRecordModel

class ConsumeRecordAdapter : RecycleBaseAdapter<ConsumeRecordModel, BaseViewHolder<ConsumeRecordModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ConsumeRecordModel> {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_consume_record, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ConsumeRecordModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(view: View) : BaseViewHolder<ConsumeRecordModel>(view) {
        private val moneyView: CustomTextView = itemView.findViewById(R.id.tvMoney)
        private val gameNameView: CustomTextView = itemView.findViewById(R.id.tvGameName)
        private val playTimeView: CustomTextView = itemView.findViewById(R.id.tvPlayTime)
        private val timeView: CustomTextView = itemView.findViewById(R.id.tvTime)
        /**
         * A null item leaves the row untouched, so a recycled row keeps the texts of its previous
         * record. money goes through toString, while the other three fields are assigned as they
         * are.
         */
        override fun bind(data: ConsumeRecordModel?, position: Int) {
            data?.let {
                moneyView.text = it.money.toString()
                gameNameView.text = it.gameName
                playTimeView.text = it.playTime
                timeView.text = it.createTime
            }
        }

    }

}
