/*
 * Shows a commodity's detail header followed by its comments in one RecyclerView list. Position 0
 * is always the header, which DetailViewHolder fills from the commodity field, and every later
 * position maps to comments[position - 1] through getComment. Both holders inflate with the
 * adapter's context field rather than the parent's context, so that field needs to be set before
 * rows are created. Taps on open and delete are throttled and then passed to openListener and
 * deleteListener.
 */
package com.ralsaren.cn.ui.publicspace.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CommentInfoBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.CollapsibleTextView
import com.ralsaren.greendao.biz.CommonConfigBiz
import java.text.SimpleDateFormat

class SpaceDetailCommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Year/month/day pattern used only to print the header's start-end validity range.
     */
    private lateinit var dateFormat: SimpleDateFormat

    private var comments: MutableList<CommentInfoBean> = mutableListOf()

    /**
     * Receives the tapped comment and its adapter position, which counts the header, so the
     * comment's index in the list is that position minus 1.
     */
    var deleteListener : ((CommentInfoBean, Int) -> Unit)? = null

    var openListener : ((SpaceCommodityInfoBean) -> Unit)? = null

    /**
     * When this is null the header row binds nothing and keeps whatever it showed before.
     */
    var commodity : SpaceCommodityInfoBean ?= null

    var context: Context ? = null

    init {
        dateFormat = SimpleDateFormat("yyyy/MM/dd")
    }

    companion object {
        const val TYPE_DETAIL = 0
        const val TYPE_COMMENT = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == TYPE_DETAIL) {
            holder = DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_space_detail_commodity_comment_top, parent, false))
        } else {
            holder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_space_detail_commodity_comment, parent, false))
        }
        return holder
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty comment list still shows one row. comments
        // starts empty, so only the header shows until comments are added.
        return comments.size + 1
    }

    /**
     * Takes an adapter position, not a list index: position 1 gives comments[0]. Position 0 would
     * ask for index -1, so call this only for comment rows.
     */
    fun getComment(position : Int): CommentInfoBean {
        return comments.get(position - 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_DETAIL) {
            (holder as DetailViewHolder).bindData()
        } else {
            (holder as ViewHolder).bind(getComment(position), position)
        }
    }

    /**
     * Only the first row is the header; every other position is a comment, which keeps the fixed
     * offset of 1 in getComment.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_DETAIL
        }
        return TYPE_COMMENT
    }

    inner class DetailViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageBg: ImageView = itemView.findViewById(R.id.ivCommodityBg)

        private val titleView: TextView = itemView.findViewById(R.id.tvTitle)

        private val numberView: TextView = itemView.findViewById(R.id.tvNumber)

        private val moneyView: TextView = itemView.findViewById(R.id.tvMoney)

        private val moneyUnitView: ImageView = itemView.findViewById(R.id.tvMoneyUnit)

        private val timerView: TextView = itemView.findViewById(R.id.tvTimer)

        private val openView: TextView = itemView.findViewById(R.id.tvOpen)

        private val descView: CollapsibleTextView = itemView.findViewById(R.id.tvDetailDes)

        fun bindData() {
            if (null != commodity) {
                setScrollingText(this.titleView, commodity!!.goodsName)
                val payType: Int = commodity!!.payType
                // A payType of 1 counts as free: the currency icon is hidden and the free text
                // replaces the price.
                if (payType == 1) {
                    moneyUnitView.visibility = View.GONE
                    moneyView.setText(R.string.free)
                }
                else {
                    moneyUnitView.visibility = View.VISIBLE
                    moneyView.text = commodity?.goodsPrice
                }
                // The open button shows when goodsConstant is 1 or the item is free; otherwise it
                // is hidden.
                if (commodity!!.goodsConstant === 1) {//常驻
                    openView.visibility = View.VISIBLE
                }
                else {
                    if (commodity!!.payType == 1) {//免费
                        openView.visibility = View.VISIBLE
                    }
                    else {
                        openView.visibility = View.GONE
                    }
                }
                // A total of -1 means no limit; otherwise the row shows the remaining count, e.g.
                // a total of 100 with goodsCount 30 shows 70.
                if (commodity!!.goodsCountTotal === -1) {
                    numberView.setText(R.string.text_limitless)
                }
                else {
                    val goodsCountTotal: Int = commodity!!.goodsCountTotal
                    numberView.setText((goodsCountTotal - commodity!!.goodsCount).toString())
                }
                // Any exception while formatting start or end time leaves the timer blank instead
                // of breaking the bind.
                try {
                    if (commodity!!.dateType === -1) {
                        timerView.setText(R.string.text_never_expires)
                    }
                    else {
                        timerView.text = StringBuilder().append(dateFormat.format(commodity?.startTime)).append("-").append(dateFormat.format(commodity?.endTime)).toString()
                    }
                }
                catch (e: Exception) {
                    timerView.text = ""
                }
                val imgUrl = commodity!!.imgUrl
                // If context is null the corner radius falls back to 0, so the image is drawn
                // without rounding.
                ImageLoadUtils.loadImage(imgUrl,
                        imageBg,
                        context?.resources?.getDimensionPixelSize(R.dimen.space_item_corner)?.toFloat() ?: 0f,
                        R.mipmap.icon_goods)
                // Collapses first because a recycled header may still be expanded from an earlier
                // bind.
                descView.setExpanded(false)
                descView.setFullString(commodity?.goodsInfo)

                // Reassigned on every bind, replacing the previous listener, and it reads
                // commodity at tap time, so it opens whatever commodity is current then.
                openView.setOnClickListener {
                    if (ClickThrottle.isFrequentClick()) {
                        return@setOnClickListener
                    }
                    if (null != openListener) {
                        openListener?.invoke(commodity!!)
                    }
                }
            }
        }

        /**
         * Marquee scrolling only runs on a single-line view that is selected, so all of these
         * settings are needed together.
         */
        private fun setScrollingText(view: TextView, s1: String?) {
            view.text = s1
            view.ellipsize = TextUtils.TruncateAt.MARQUEE
            view.setSingleLine(true)
            view.isSelected = true
            view.isFocusable = true
            view.isFocusableInTouchMode = true
        }
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tipsView: TextView = itemView.findViewById(R.id.tvCommentTips)

        private val headerView: ImageView = itemView.findViewById(R.id.ivUserHeader)

        private val nameView: TextView = itemView.findViewById(R.id.tvUserName)

        private val contentView: TextView = itemView.findViewById(R.id.tvContent)

        private val deleteView: ImageView = itemView.findViewById(R.id.ivDeleteComment)

        /**
         * Set once per holder, so the position is read at tap time; NO_POSITION appears while the
         * row is being removed or has not been laid out yet.
         */
        init {
            deleteView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                if (null != deleteListener) {
                    if (adapterPosition == RecyclerView.NO_POSITION)
                        return@setOnClickListener
                    deleteListener?.invoke(getComment(adapterPosition), adapterPosition)
                }
            }
        }

        fun bind(model: CommentInfoBean, i: Int) {
            // The tips view appears only on the first comment row, directly under the header.
            if (i == 1) {
                tipsView.visibility = View.VISIBLE
            } else {
                tipsView.visibility = View.GONE
            }
            ImageLoadUtils.loadImage(model.commentImgUrl ?: "", headerView, R.mipmap.icon_head_pic)
            nameView.setText(model.commentUserName)
            contentView.setText(model.commentContent)
            val commentUserId = model.commentUserId
            // The delete icon shows only when the comment's user id is non-empty and equals the
            // stored "user_id" config value.
            if (null != commentUserId && !commentUserId.isEmpty() && commentUserId == CommonConfigBiz.getInstance().getStringCommonConfig("user_id")) {
                deleteView.visibility = View.VISIBLE
            }
            else {
                deleteView.visibility = View.GONE
            }
        }
    }
}
