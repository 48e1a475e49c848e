/*
 * Feeds a RecyclerView with one header row that describes a commodity, followed by one row per
 * comment in list. Row 0 is always the header, so a comment row at adapter position p reads list[p
 * - 1] through getCommentAt. getItemCount adds one for the header, so the header still shows when
 * list is empty. The header reads commodityInfo, displayMode and editClickListener only when it is
 * bound, so callers set them and then refresh the adapter for changes to show. Delete taps on
 * comment rows go out through commentDeleteListener with the comment and its adapter position.
 */
package com.ralsaren.cn.ui.publicspace.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CommentInfoBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ImageLoadUtils

class GoodsDetailsCommentAdapter(var context: Context?, var list: List<CommentInfoBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Called when a user taps delete on one of their own comments; position is the adapter
     * position, which is one more than the comment's index in list.
     */
    var commentDeleteListener: ((commentInfoBean: CommentInfoBean?, position: Int) -> Unit)? = null
    var editClickListener: (() -> Unit)? = null
    /**
     * Header data; while it is null, bindCommodity leaves the header views as inflated.
     */
    var commodityInfo : SpaceCommodityInfoBean ?= null
    /**
     * Any other value leaves the market comment area's visibility as it was.
     */
    var displayMode : Int = 1 //1 hides the market comment area, 2 shows it



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var view: View?= null
        var holder: RecyclerView.ViewHolder?= null

        // View type 0 from getItemViewType marks the header; every other type gets the comment
        // layout.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_details_top, parent, false)
            holder =  DetailViewHolder(view)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_comment, parent, false)
            holder =  ViewHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        // The extra slot is the header at position 0, so three comments give four rows.
        return list.size + 1
    }

    /**
     * Takes an adapter position, not a list index: position 1 maps to list[0], and position 0 is
     * out of range.
     */
    fun getCommentAt( index : Int):CommentInfoBean {
        return list[index - 1]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

       when(getItemViewType(position)) {
           0 -> {
               (holder as DetailViewHolder).bindCommodity()
           }
           else -> {
               (holder as ViewHolder).bindComment(getCommentAt(position),position)
           }
       }

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }


    inner class DetailViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val ivCover: ImageView = itemView.findViewById(R.id.ivGoodsCover)
        private val tvTitle: CustomTextView = itemView.findViewById(R.id.tvGoodsTitle)
        private val tvMoney: CustomTextView = itemView.findViewById(R.id.tvGoodsMoney)
        private val ivMoneyUnit: ImageView = itemView.findViewById(R.id.tvGoodsMoneyUnit)
        private val tvDetailDes: CustomTextView = itemView.findViewById(R.id.tvGoodsDes)
        private val ivEdit: ImageView = itemView.findViewById(R.id.ivCommentEdit)
        private val layoutMarketComment : ConstraintLayout = itemView.findViewById(R.id.constraintMarketComment)


        fun bindCommodity() {
            commodityInfo?.let {
                tvTitle.text = it.goodsName

                // Hides the description when goodsInfo is null or empty, so no blank text row is
                // left.
                if (it.goodsInfo.isNullOrEmpty())
                    tvDetailDes.visibility = View.GONE
                else {
                    tvDetailDes.visibility = View.VISIBLE
                    tvDetailDes.text = it.goodsInfo
                }

                when {
                    // payType 1 drops the price and its unit and uses the smaller 17 text
                    // dimension; any other payType shows goodsPrice at the 21 dimension. Both
                    // branches need a non-null context when the header is bound.
                    it.payType == 1 -> {
                        ivMoneyUnit.visibility = View.GONE
                        tvMoney.text =  ""
                        tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX,context?.resources?.getDimensionPixelSize(R.dimen.app_title_text_size17)?.toFloat()!!)
                    }
                    else -> {
                        ivMoneyUnit.visibility = View.VISIBLE
                        tvMoney.text =  it.goodsPrice
                        tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX,context?.resources?.getDimensionPixelSize(R.dimen.app_max_text_size21)?.toFloat()!!)
                    }
                }

                ImageLoadUtils.loadBitmap(it.imgUrl, ivCover, R.mipmap.icon_goods)

                // The click listener is set again on every bind and looks up editClickListener
                // only when tapped, so a later assignment still takes effect.
                ivEdit.setOnClickListener {
                    editClickListener?.invoke()
                }

                when (displayMode) {
                    1 -> layoutMarketComment.visibility = View.GONE
                    2 -> layoutMarketComment.visibility = View.VISIBLE
                }

            }

        }

    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val ivUserHeader: ImageView = itemView.findViewById(R.id.ivUserHeader)
        private val tvUserName: CustomTextView = itemView.findViewById(R.id.tvUserName)
        private val tvContent: CustomTextView = itemView.findViewById(R.id.tvContent)
        private val tvDeleteComment: CustomTextView = itemView.findViewById(R.id.tvDeleteComment)
        private val ivUserHeaderVip : ImageView = itemView.findViewById(R.id.ivUserHeaderVip)

        init {
            tvDeleteComment.setOnClickListener {
                if (ClickThrottle.isFrequentClick())
                    return@setOnClickListener

                // Ignores taps that arrive while the row has no adapter position, such as during
                // removal, so getCommentAt is never given NO_POSITION.
                if (adapterPosition == RecyclerView.NO_POSITION)
                    return@setOnClickListener
                commentDeleteListener?.invoke(getCommentAt(adapterPosition),adapterPosition)
            }
        }


        fun bindComment(model: CommentInfoBean , position: Int ) {
            ImageLoadUtils.loadImage(model.commentImgUrl ?: "", ivUserHeader, R.mipmap.icon_head_pic)
            tvUserName.text = model.commentUserName
            tvContent.text = model.commentContent



            // Delete is offered only on comments whose non-empty commentUserId equals the
            // signed-in user's id.
            if (!model.commentUserId.isNullOrEmpty() && model.commentUserId == AppUtils.getCurrentUserId()) {
                tvDeleteComment.visibility = View.VISIBLE
            } else {
                tvDeleteComment.visibility = View.GONE
            }

            // Only the exact string "1" shows the frame badge.
            if (model.avatarFrameType == "1") {
                ivUserHeaderVip.visibility = View.VISIBLE
            } else {
                ivUserHeaderVip.visibility = View.GONE
            }

        }

    }


}
