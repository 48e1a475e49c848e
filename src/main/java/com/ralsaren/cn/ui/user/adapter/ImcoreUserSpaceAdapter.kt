/*
 * Shows a list of space entries in a RecyclerView and picks one of two row layouts from the
 * spaceType given at construction: 2 selects the public-space rows, and any other value, including
 * null, selects the shared-space rows. Creation and binding use matching holder classes, so the
 * spaceType test must stay the same in both methods or the holder cast fails. Each holder sets its
 * click and long-click handlers once, in init. Those handlers read the item by adapterPosition and
 * pass it, with layoutPosition, to the adapter's optional callbacks.
 */
package com.ralsaren.cn.ui.user.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils

class ImcoreUserSpaceAdapter(private val context: Context?, val dataList: List<FriendSpaceBean.ShareMeSpaceListBean>, private val spaceType: Int?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // item click listener
    var onItemClickListener: ((data: FriendSpaceBean.ShareMeSpaceListBean, position: Int) -> Unit)? = null

    /**
     * When this is null, the long press is reported as unhandled, so the view's default long-press
     * handling still applies.
     */
    var onItemLongClickListener: ((data: FriendSpaceBean.ShareMeSpaceListBean, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout depends only on spaceType, not on viewType, so every row in one adapter
        // instance uses the same holder class.
        if (null == spaceType || spaceType != 2) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_imcore_user_living_room_list, parent, false)
            return ShareSpaceViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_imcore_user_public_space_list, parent, false)
            return PublicSpaceViewHolder(view)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This repeats the test in onCreateViewHolder, and the cast relies on both methods taking
        // the same branch.
        if (null == spaceType || spaceType != 2) {
            (holder as ShareSpaceViewHolder).bindSpace(dataList[position], position)
        } else {
            (holder as PublicSpaceViewHolder).bindSpace(dataList[position], position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ShareSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val spaceImage: ImageView = itemView.findViewById(R.id.ivShareSpacePic)
        private val spaceName: TextView? = itemView.findViewById(R.id.tvShareSpaceName)
        private val spaceTime: TextView? = itemView.findViewById(R.id.tvShareSpaceTime)

        /**
         * The lambdas read the callback properties at click time, so callbacks assigned after the
         * holder is created still fire.
         */
        init {
            itemView.setOnLongClickListener { v ->
                onItemLongClickListener?.invoke(dataList[adapterPosition], layoutPosition)
                // The long press is consumed when a long-click listener is set.
                onItemLongClickListener != null
            }

            itemView.setOnClickListener {
                // The item is looked up by adapterPosition, but the callback receives
                // layoutPosition, and the two can differ while an adapter update is pending.
                onItemClickListener?.invoke(dataList[adapterPosition], layoutPosition)
            }
        }

        /**
         * The fields are read through safe calls, so a null bean sets null text and passes a null
         * URL to the image loader.
         */
        fun bindSpace(bean: FriendSpaceBean.ShareMeSpaceListBean?, position: Int) {
            ImageLoadUtils.loadBitmap(bean?.imgUrl, spaceImage, R.color.color_dd)
            spaceName?.text = bean?.spaceName
            spaceTime?.text = DateUtils.formatTimestampDefault(bean?.createdOn)
        }
    }

    inner class PublicSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val spaceImage: ImageView = itemView.findViewById(R.id.ivPublicSpace)
        private val spaceName: TextView? = itemView.findViewById(R.id.tvPublicSpaceName)
        private val spaceTime: TextView? = itemView.findViewById(R.id.tvPublicSpaceTime)
        private val rootLayout: ConstraintLayout? = itemView.findViewById(R.id.layout_item_root)

        init {
            // 长按
            itemView.setOnLongClickListener { v ->
                onItemLongClickListener?.invoke(dataList[adapterPosition], layoutPosition)
                onItemLongClickListener != null
            }

            itemView.setOnClickListener {
                onItemClickListener?.invoke(dataList[adapterPosition], layoutPosition)
            }
        }

        /**
         * Padding is set again on every bind because holders are recycled across positions.
         * Positions 0 to 2 take 15dp top padding first. Any later position gets 15dp bottom
         * padding when it is at or past itemCount rounded down to a multiple of three. With 7
         * items the bound is 6, so only position 6 gets it. With 8 items, positions 6 and 7 get
         * it.
         */
        fun bindSpace(bean: FriendSpaceBean.ShareMeSpaceListBean?, position: Int) {
            // first row gets top padding, last full row onwards gets bottom padding
            if (adapterPosition < 3) {
                rootLayout?.setPadding(0, DensityUtils.dpToPx(rootLayout?.context, 15.0f), 0, 0)
            } else if ((itemCount - itemCount % 3) <= adapterPosition) {
                rootLayout?.setPadding(0, 0, 0, DensityUtils.dpToPx(rootLayout?.context, 15.0f))
            } else {
                // This clears padding that a recycled holder may carry over from an earlier
                // position.
                rootLayout?.setPadding(0, 0, 0, 0)
            }
            ImageLoadUtils.loadBitmap(bean?.imgUrl, spaceImage, R.color.color_dd)
            spaceName?.text = bean?.spaceName
            spaceTime?.text = DateUtils.formatTimestampDefault(bean?.createdOn)
        }
    }
}
