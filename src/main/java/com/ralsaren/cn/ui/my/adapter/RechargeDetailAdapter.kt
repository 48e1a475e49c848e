/*
 * Lists recharge records and places a year-month header above the first record of each month. Each
 * bind parses the record's time string, reformats it to year and month, and compares the result
 * with the previous list entry's month. The header shows at position 0 or whenever the month
 * changes. As a result, one header appears for each run of adjacent same-month records.
 */
package com.ralsaren.cn.ui.my.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.RechageDetailModel
import java.text.SimpleDateFormat

class RechargeDetailAdapter : RecycleBaseAdapter<RechageDetailModel, BaseViewHolder<RechageDetailModel>>() {

    var monthFormat = SimpleDateFormat("yyyy年MM月")
    /**
     * Pattern for parsing the time strings; a string in any other shape makes parse throw
     * ParseException and the bind fails.
     */
    var dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RechageDetailModel> = ViewHolder(layoutInflater.inflate(R.layout.adapter_recharge_detail, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<RechageDetailModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<RechageDetailModel>(itemView) {
        private val timeTabTv = itemView.findViewById<TextView>(R.id.time_tab_tv)
        private val timeTv = itemView.findViewById<TextView>(R.id.time_tv)
        private val detailNumTv = itemView.findViewById<TextView>(R.id.detail_num_tv)
        private val moneyTv = itemView.findViewById<TextView>(R.id.money_tv)

        override fun bind(bean: RechageDetailModel?, position: Int) {
            if (bean == null) {
                return
            }


            val currentTime = monthFormat.format(dateTimeFormat.parse(bean.time))
            // The first row always shows a header, because no earlier entry exists to compare
            // with.
            if (position == 0) {
                timeTabTv.visibility = View.VISIBLE
                timeTabTv.text = currentTime
            } else {
                // Reparses the previous entry's time rather than caching it, so the result depends
                // only on dataList order.
                val preTime = monthFormat.format(dateTimeFormat.parse(dataList[position - 1].time))
                if (currentTime == preTime) {
                    timeTabTv.visibility = View.GONE
                } else {
                    timeTabTv.visibility = View.VISIBLE
                    timeTabTv.text = currentTime
                }
            }
            timeTv.text = bean.time
            val context = IMApplication.getContext()
            detailNumTv.text = context.resources.getString(R.string.recharge_detail_steam_num_format, bean.streamNum)
            moneyTv.text = bean.money
        }
    }
}
