/*
 * Lists users for a ban screen in one of two row styles, chosen once by the constructor's type.
 * Type 1 gives ban rows that show a day/hour/minute setting and have a tappable time text. Any
 * other type gives rows with a lift-ban button and a remaining-time text. Each holder sets up its
 * click handlers once in init and reads the current item by adapter position. The nullable
 * listener fields are called only when they are set. Bind fills the avatar, name, checkbox and
 * divider; selectable is read at bind time, so a change shows only after rows are rebound.
 */
package com.ralsaren.cn.ui.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.base.library.application.BaseApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.extend.isChineseLanguage
import com.ralsaren.cn.extend.loadImage

class LiftBanAdapter(private val type: Int, val context: Context) : RecycleBaseAdapter<LiftBanModel, BaseViewHolder<LiftBanModel>>() {
    var liftBanListener: ((LiftBanModel, Int) -> Unit)? = null
    var itemClickListener: ((LiftBanModel, Int) -> Unit)? = null
    var timeClickListener: ((LiftBanModel, Int) -> Unit)? = null
    var selectable = true
    /**
     * Every position gets the same view type, so one adapter never mixes row styles: type 1 maps
     * to ban rows and anything else to lift-ban rows.
     */
    override fun getItemViewType(position: Int): Int {
        if (type == 1) {
            return 1
        }
        return 2
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LiftBanModel> {
        if (viewType == 1) {
            val view = layoutInflater.inflate(R.layout.adapter_ban_item, parent, false)
            return ViewHolderBan(view)
        } else {
            val view = layoutInflater.inflate(R.layout.adapter_lift_ban_item, parent, false)
            return ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<LiftBanModel>, position: Int) {
        // Both branches call the holder's own bind override, so ban rows and lift-ban rows each
        // fill their own views.
        if (holder is ViewHolderBan) {
            holder.bind(getItem(position), position)
        } else {
            holder.bind(getItem(position), position)
        }

    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<LiftBanModel>(itemView) {

        private val liftBanButton: Button = itemView.findViewById(R.id.lift_ban_btn)
        private val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
        private val headPhotoTv: ImageView = itemView.findViewById(R.id.head_photo_tv)
        private val nameTv: TextView = itemView.findViewById(R.id.name_tv)
        private val surplusTimeTv: TextView = itemView.findViewById(R.id.surplus_time_tv)
        private val line: View = itemView.findViewById(R.id.line)

        init {
            // The item is looked up from adapterPosition at click time rather than captured in
            // bind, so it follows the row if the list shifts.
            liftBanButton.setOnClickListener {
                liftBanListener?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }

            itemView.setOnClickListener {
                itemClickListener?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }

        }

        override fun bind(model: LiftBanModel?, position: Int) {
            model?.let {
                // The checkbox appears only when selectable is set; its checked state comes from
                // the model, so a recycled row never keeps an old tick.
                checkBox.visibility = if (selectable) View.VISIBLE else View.GONE
                checkBox.isChecked = model.isChecked
                headPhotoTv.loadImage(model.imgUrl, R.mipmap.icon_head_pic)
                nameTv.text = model.nickname ?: ""

                // A null timestamp is treated as 0, which the formatter below shows as 1 minute.
                val silentTimestamp = model.silentTimestamp ?: 0L

                formatSurplusTime(silentTimestamp)

                // The divider is hidden only on the last row.
                line.visibility = if (position != itemCount - 1) View.VISIBLE else View.GONE

            }
        }

        //将剩余时长格式化为天/时/分，不足一分钟按1分钟显示
        private fun formatSurplusTime(time: Long) {
            // Time is in milliseconds. For example, 90,061,000 ms gives d = 1, hour = 1 (3,661,000
            // / 3,600,000) and minute = 1 (61,000 / 60,000); leftover seconds are dropped.
            val day = (1000 * 60 * 60 * 24).toLong()
            val d: Long = time / day
            val hour: Long = (time % day) / (1000 * 60 * 60)
            val minute: Long = (time % day) % (1000 * 60 * 60) / (1000 * 60)
            val builder: StringBuilder
            // Only Chinese locales get the surplus prefix; in other languages the text starts with
            // the first number.
            if (isChineseLanguage()) {
                builder = StringBuilder(BaseApplication.context.getString(R.string.surplus))
            } else {
                builder = StringBuilder()
            }
            // Units that are zero are skipped, so 2 days, 0 hours and 5 minutes reads as 2 days 5
            // minutes, with no hours part.
            if (d > 0) {
                builder.append(d)
                builder.append(BaseApplication.context.getString(R.string.day))
            }

            if (hour > 0) {
                builder.append(hour)
                builder.append(BaseApplication.context.getString(R.string.hours))
            }

            if (minute > 0) {
                builder.append(minute)
                builder.append(BaseApplication.context.getString(R.string.minutes))
            }

            if (d == 0L && hour == 0L && minute == 0L) {
                builder.append(1)
                builder.append(BaseApplication.context.getString(R.string.minutes))
            }

            surplusTimeTv.text = builder.toString()
        }
    }

    inner class ViewHolderBan(itemView: View) : BaseViewHolder<LiftBanModel>(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.check_box_ban)
        private val headPhotoTv: ImageView = itemView.findViewById(R.id.head_photo_ban_tv)
        private val nameTv: TextView = itemView.findViewById(R.id.name_ban_tv)
        private val surplusTimeTv: TextView = itemView.findViewById(R.id.surplus_time_ban_tv)
        private val line: View = itemView.findViewById(R.id.line_ban)

        init {
            itemView.setOnClickListener {
                itemClickListener?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }
            // Only ban rows make the time text tappable; a tap reports the row's model and
            // position to timeClickListener.
            surplusTimeTv.setOnClickListener {
                timeClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }

        override fun bind(model: LiftBanModel?, position: Int) {
            model?.let {
                checkBox.visibility = if (selectable) View.VISIBLE else View.GONE
                checkBox.isChecked = model.isChecked
                headPhotoTv.loadImage(model.imgUrl, R.mipmap.icon_head_pic)
                nameTv.text = model.nickname ?: ""
                // The model's day, hour and minute fill the three placeholders of day_hour_min_x,
                // in that order.
                surplusTimeTv.text = context.getString(R.string.day_hour_min_x, model.day, model.hour, model.minute)

                line.visibility = if (position != itemCount - 1) View.VISIBLE else View.GONE

            }
        }
    }
}
