/*
 * Binds order records into a RecyclerView list, showing each order's payment state, price, goods,
 * validity and creation time, and a live countdown for orders still awaiting payment. In bind, the
 * ViewHolder chooses a state branch from orderCode. For an unpaid order it starts a CountDownTimer
 * that writes the remaining time into tvOrderTimeOut and switches the row to cancelled when the
 * timer ends. Each started timer is also recorded in the shared timers map, so cancelTimers can
 * stop every running countdown at once. Payment and cancel clicks are throttled and passed to the
 * optional listeners with the item and its current adapter position.
 */
package com.ralsaren.cn.ui.my.adapter

import android.content.Context
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.extend.isNullOrZero
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat

class OrderAdapter(var context: Context?, var type: Int) : RecycleBaseAdapter<OrderInfoBean, BaseViewHolder<OrderInfoBean>>() {
    /**
     * Keyed by the hash of the row's timeout view, so rebinding the same holder overwrites its
     * entry instead of adding another one.
     */
    private val timers = SparseArray<CountDownTimer>()
    /**
     * Left null, clicks on the matching button do nothing; the cancel listener below works the
     * same way.
     */
    var paymentListener: ((bean: OrderInfoBean, position: Int) -> Unit)? = null
    var cancelListener: ((bean: OrderInfoBean, position: Int) -> Unit)? = null
    /**
     * Day-level pattern for the validity range; the next pattern adds hours and minutes for the
     * creation time.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd")
    private val simpleDateFormat2 = SimpleDateFormat("yyyy.MM.dd.HH:mm")

    /**
     * Stops every registered timer but keeps the entries in the map; with an empty map the loop
     * does not run.
     */
    fun cancelTimers() {
        val size = timers.size()
        for (i in 0..(size) - 1) {
            timers[timers.keyAt(i)]?.cancel()
        }
    }

    /**
     * Every row uses the same item layout whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(layoutInflater.inflate(R.layout.my_order_unpaid_item, parent, false))

    override fun onBindViewHolder(viewHolder: BaseViewHolder<OrderInfoBean>, position: Int) {
        viewHolder.bind(getItem(position), position)
    }

    /**
     * For example, 7 gives "07" and 12 gives "12"; values above 99 are left unchanged.
     */
    fun padTwoDigits(value: Int): String = if (value > 9) value.toString() else "0" + value


    /**
     * Truncates to whole seconds. For example, 3,725,400 ms becomes 3725 s, which is 1 h, 2 min
     * and 5 s, giving "01:02:05". Hours do not wrap at 24, so 90,000 s gives "25:00:00".
     */
    fun formatCountdown(millis: Long): String {
        val totalSeconds = millis / 1000
        val hours = (totalSeconds / 3600).toInt()
        val minutes = ((totalSeconds % 3600) / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()

        return "${padTwoDigits(hours)}:${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder<OrderInfoBean>(itemView) {
        private val btnPayment = itemView.findViewById<CustomTextView>(R.id.payment_btn)
        private val btnOrderCancel = itemView.findViewById<CustomTextView>(R.id.cancel_order_btn)
        private val tvOrderTimeOut = itemView.findViewById<CustomTextView>(R.id.tvOrderTimeOut)
        private val stateTv = itemView.findViewById<CustomTextView>(R.id.order_state_tv)
        private val tvOrderNum = itemView.findViewById<CustomTextView>(R.id.order_num_tv)
        private val tvCommodityName = itemView.findViewById<CustomTextView>(R.id.commodity_name_tv)
        private val tvMoney = itemView.findViewById<CustomTextView>(R.id.tvMoney)
        private val moneyImgTv = itemView.findViewById<ImageView>(R.id.tvMoneyUnit)
        private val tvCreateOrderTime = itemView.findViewById<CustomTextView>(R.id.create_order_time_tv)
        private val tvValidityOrderTime = itemView.findViewById<CustomTextView>(R.id.order_validity_time_tv)
        private val tvGoodsNum = itemView.findViewById<CustomTextView>(R.id.goods_num_tv)

        /**
         * The timer for the order this holder last showed; it is cancelled on every bind so a
         * recycled row stops updating from an earlier order.
         */
        private var countDownTimer: CountDownTimer? = null

        init {
            btnPayment.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                // Reads the item at the holder's position at click time, not the position it was
                // bound with.
                paymentListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
            btnOrderCancel.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                cancelListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }

        override fun bind(bean: OrderInfoBean?, position: Int) {
            super.bind(bean, position)
            if (bean == null) {
                return
            }
            tvGoodsNum.text = IMApplication.getContext().resources.getString(R.string.order_goods_num_format, bean.goodsNum)
            // Cancelled before any branch runs, so paid and cancelled rows never keep a countdown
            // from a previous binding.
            countDownTimer?.cancel()
            // The codes 0 and 1 show the unpaid text with a countdown, 20, 5 and 2 show the paid
            // text, and every other code shows the cancelled text in grey.
            when (bean.orderCode) {
                0, 1 -> {
                    // When type is 2, unpaid rows still show the countdown but hide both action
                    // buttons.
                    if (type == 2) {
                        btnPayment.visibility = View.GONE
                        btnOrderCancel.visibility = View.GONE
                    } else {
                        btnPayment.visibility = View.VISIBLE
                        btnOrderCancel.visibility = View.VISIBLE
                    }
                    tvOrderTimeOut.visibility = View.VISIBLE
                    stateTv.setText(R.string.my_order_un_payment)
                    stateTv.setTextColor(ContextCompat.getColor(IMApplication.getContext(), R.color.text_color_blue))
                    // Remaining milliseconds until the deadline. For example, with overTime 90,000
                    // ms ahead, the timer runs 90 s and ticks every 1000 ms.
                    val countTimer = bean.overTime - System.currentTimeMillis()
                    countDownTimer?.cancel()
                    if (countTimer > 0) {
                        countDownTimer = object : CountDownTimer(countTimer, 1000) {
                            override fun onFinish() {
                                // 超时后改变为已取消
                                showCancelledState(bean)
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                tvOrderTimeOut.text = formatCountdown(millisUntilFinished)
                            }
                        }.start()
                        // Registers the timer so cancelTimers can stop it, replacing any earlier
                        // timer stored for this holder's view.
                        timers.put(tvOrderTimeOut.hashCode(), countDownTimer)
                    } else {
                        // 已经超时也应当显示为已取消
                        showCancelledState(bean)
                    }
                }
                20, 5, 2 -> {
                    btnPayment.visibility = View.GONE
                    btnOrderCancel.visibility = View.GONE
                    tvOrderTimeOut.visibility = View.GONE
                    stateTv.setText(R.string.my_order_paymented)
                    stateTv.setTextColor(ContextCompat.getColor(IMApplication.getContext(), R.color.text_color_blue))
                }
                else -> {
                    btnPayment.visibility = View.GONE
                    btnOrderCancel.visibility = View.GONE
                    tvOrderTimeOut.visibility = View.GONE
                    stateTv.setText(R.string.my_order_cancel)
                    stateTv.setTextColor(ContextCompat.getColor(IMApplication.getContext(), R.color.color_88))
                }
            }
            tvOrderNum.text = context?.getString(R.string.my_order_number_format, if (bean.id != null) bean.id else "")
            // A null totalPrice is shown as a zero amount.
            tvMoney.text = AppUtils.instance.formatPrice(BigDecimal(if (bean.totalPrice != null) bean.totalPrice else "0"))
            // Sources 6100–6102 and 6200–6202 hide the goods count and show the order-type line in
            // place of a validity range.
            when (bean.orderSource) {
                6100, 6101, 6102 -> {
                    // The duration is appended only when both times are non-null and non-zero.
                    // Their millisecond difference is divided by 1000, so DateUtils.formatClock
                    // receives seconds.
                    if (!bean.gameEndTime.isNullOrZero() && !bean.gameStartTime.isNullOrZero()) {
                        tvCommodityName.text = context?.getString(R.string.good_name_time_format, bean.goodsName, DateUtils.formatClock((bean.gameEndTime!! - bean.gameStartTime!!) / 1000))
                    } else {
                        tvCommodityName.text = bean.goodsName
                    }
                    tvValidityOrderTime.text = context?.getString(R.string.order_type_format, bean.goodsName)
                    tvGoodsNum.visibility = View.GONE
                }

                6200, 6201, 6202 -> {
                    tvCommodityName.text = bean.goodsName
                    tvValidityOrderTime.text = context?.getString(R.string.order_type_format, bean.goodsName)
                    tvGoodsNum.visibility = View.GONE
                }
                else -> {
                    tvGoodsNum.visibility = View.VISIBLE
                    tvCommodityName.text = bean.goodsName
                    // A dateType of -1 shows the never-expires text in place of a start–end range.
                    if (bean.dateType == -1) { // 不限期
                        tvValidityOrderTime?.text = context?.getString(R.string.my_order_validity_format, context?.getString(R.string.text_never_expires))
                    } else {
                        tvValidityOrderTime?.text = context?.getString(R.string.my_order_validity_format, simpleDateFormat.format(bean.startTime) + "-" + simpleDateFormat.format(bean.endTime))
                    }
                }
            }
            // If formatting createdOn throws, for example because the value is null, the label is
            // shown with an empty time.
            try {
                tvCreateOrderTime.text = context?.getString(R.string.my_order_create_time_format, simpleDateFormat2.format(bean.createdOn))
            } catch (e: Exception) {
                tvCreateOrderTime.text = context?.getString(R.string.my_order_create_time_format, "")
            }
        }

        /**
         * 超过时间应当已取消
         */
        private fun showCancelledState(bean: OrderInfoBean) {
            // Setting the code to 3 matches neither the unpaid nor the paid codes, so a later
            // rebind of this item takes the cancelled branch and does not restart a timer.
            bean.orderCode = 3
            btnPayment.visibility = View.GONE
            btnOrderCancel.visibility = View.GONE
            tvOrderTimeOut.visibility = View.GONE
            stateTv.setTextColor(ContextCompat.getColor(IMApplication.getContext(), R.color.color_88))
            stateTv.setText(R.string.my_order_cancel)
        }
    }

    companion object
}
