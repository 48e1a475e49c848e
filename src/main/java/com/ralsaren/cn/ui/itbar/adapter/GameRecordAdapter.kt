/*
 * Lists play records, each row showing the order time, game name and elapsed play time, plus a
 * price or billing label chosen by the record's payType. One SimpleDateFormat, built with the
 * default locale, is shared by every holder of the adapter. bindHolder reads dataList by position
 * directly.
 */
package com.ralsaren.cn.ui.itbar.adapter

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.GameRecordModel
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

class GameRecordAdapter : RecycleBaseAdapter<GameRecordModel, RecyclerView.ViewHolder>() {

    /**
     * Created once per adapter and reused for every row rather than built on each bind.
     */
    val dateFormat = SimpleDateFormat(DateUtils.DATE_FORMAT_DATE, Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindHolder(holder as BaseViewHolder<GameRecordModel>, position)

    fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<GameRecordModel> {
        val view = layoutInflater.inflate(R.layout.adapter_game_record, parent, false)
        return ViewHodler(view)
    }

    fun bindHolder(holder: BaseViewHolder<GameRecordModel>, position: Int) {
        holder.bind(dataList[position], position)
    }

    inner class ViewHodler(itemView: View) : BaseViewHolder<GameRecordModel>(itemView) {
        private val timeView: CustomTextView = itemView.findViewById(R.id.tvTime)

        private val contentView: CustomTextView = itemView.findViewById(R.id.tvContent)

        private val gameNameView: CustomTextView = itemView.findViewById(R.id.tvGameName)

        private val durationView: CustomTextView = itemView.findViewById(R.id.tvPlayDuration)

        private val payIcon: ImageView = itemView.findViewById(R.id.ivYiTongBao)

        override fun bind(model: GameRecordModel?, position: Int) {
            model?.let {
                timeView.text = itemView.context.getString(R.string.order_time) + DateUtils.formatTimeWithFormat(it.createdOn, dateFormat)
                gameNameView.text = it.gameName
                durationView.text = DateUtils.formatElapsed(it.gameTime)
                // Every branch sets both visibilities, since a recycled holder may still show the
                // icon or label of an earlier record. payType 1 shows the icon with payPrice, 2
                // shows billingName without the icon, and any other value hides both.
                if (it.payType == 1) {
                    payIcon.visibility = View.VISIBLE
                    contentView.visibility = View.VISIBLE
                    contentView.text = it.payPrice
                    // The dip value is converted to pixels first and then applied as
                    // COMPLEX_UNIT_PX, so the size is scaled only once. The price is drawn larger
                    // (21dp) than the billing name (17dp).
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, IMApplication.getContext().dipToPx(21f))
                } else if (it.payType == 2) {
                    payIcon.visibility = View.GONE
                    contentView.visibility = View.VISIBLE
                    contentView.text = it.billingName
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, IMApplication.getContext().dipToPx(17f))
                } else {
                    payIcon.visibility = View.GONE
                    contentView.visibility = View.GONE
                }
            }
        }
    }
}
