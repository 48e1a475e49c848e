/*
 * Lists followed accounts or recent comments below one header row that shows a comment count.
 * Position 0 is always the header, and data item i sits at adapter position i + 1, so binding and
 * click handling subtract one. listType is checked only when holders are created: 3 gives comment
 * rows and any other value gives follow rows. Taps on the cancel-follow text are reported through
 * clickListener.
 */
package com.ralsaren.cn.ui.my.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.FollowModel
import com.ralsaren.cn.ui.message.adapter.BaseTimeAdapter
import com.ralsaren.cn.utils.ImageLoadUtils

class FollowAdapter : BaseTimeAdapter<FollowModel, RecyclerView.ViewHolder>(IMApplication.getContext()) {

    private val headViewType = 1
    private val itemViewType = 2

    /**
     * A null value is shown as 0 in the header.
     */
    var commentNum: Int? = null
    /**
     * Read only in createItemViewHolder, so holders that already exist keep their layout after a
     * change.
     */
    var listType = 1  // 1.关注的号  3.最新评论
    var clickListener: ((FollowModel, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as BaseViewHolder<FollowModel>, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FollowModel> {
        if (viewType == headViewType) {
            return HeadViewHolder(layoutInflater.inflate(R.layout.follow_head_layout, parent, false))
        }
        // Values 1, 2 and anything other than 3 all inflate the follow layout.
        return when (listType) {
            1, 2 -> {
                ViewHolder(layoutInflater.inflate(R.layout.adapter_follow, parent, false))
            }
            3 -> {
                CommentViewHolder(layoutInflater.inflate(R.layout.adapter_comment, parent, false))
            }
            else -> {
                ViewHolder(layoutInflater.inflate(R.layout.adapter_follow, parent, false))
            }
        }
    }

    fun bindItemViewHolder(holder: BaseViewHolder<FollowModel>, position: Int) {
        // The header is bound with a null model, because HeadViewHolder shows only commentNum.
        if (getItemViewType(position) == headViewType) {
            holder.bindData(null)
        } else {
            // The data index is one less than the adapter position because of the header row.
            holder.bindData(dataArrayList[position - 1], position)
        }
    }

    /**
     * The header row is added only when there is data. With an empty list the count comes from the
     * base class.
     */
    override fun getItemCount(): Int {
        if (dataArrayList.isNotEmpty()) {
            return dataArrayList.size + 1
        }
        return super.getItemCount()
    }

    /**
     * Position 0 is the header even when the list is empty.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return headViewType
        }
        return itemViewType
    }

    inner class HeadViewHolder(itemView: View) : BaseViewHolder<FollowModel>(itemView) {
        private val followNumTv: TextView = itemView.findViewById(R.id.follow_num_tv)

        override fun bindData(model: FollowModel?) {
            val num = commentNum ?: 0
            followNumTv.text = IMApplication.getContext().resources.getString(R.string.comment_num_format, num)
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FollowModel>(itemView) {
        private val headIv: ImageView = itemView.findViewById(R.id.left_voice_head_iv)
        private val namePhoneTv: TextView = itemView.findViewById(R.id.name_phone_tv)
        private val publicSpaceNumTv: TextView = itemView.findViewById(R.id.public_space_num_tv)
        private val fansNumTv: TextView = itemView.findViewById(R.id.fans_num_tv)
        private val cancelFollowTv: TextView = itemView.findViewById(R.id.cancel_follow_tv)

        override fun bindData(model: FollowModel?, position: Int) {
            model?.run {
                ImageLoadUtils.loadImage(commentImgUrl, headIv, R.mipmap.icon_head_pic)
                namePhoneTv.text = commentUserName
                publicSpaceNumTv.text = IMApplication.getContext().resources.getString(R.string.follow_public_num_format, publicSpaceNum)
                fansNumTv.text = IMApplication.getContext().resources.getString(R.string.follow_fans_num_format, fansNum)
            }
        }

        init {
            // The model comes from index adapterPosition - 1, but the reported position keeps the
            // header offset. For example, tapping the first follow row passes data[0] with
            // position 1.
            cancelFollowTv.setOnClickListener {
                clickListener?.run {
                    invoke(dataArrayList[adapterPosition - 1], adapterPosition)
                }
            }
        }
    }

    inner class CommentViewHolder(itemView: View) : BaseViewHolder<FollowModel>(itemView) {
        private val headIv: ImageView = itemView.findViewById(R.id.comment_head_iv)
        private val namePhoneTv: TextView = itemView.findViewById(R.id.comment_name_phone_tv)
        private val contentTv: TextView = itemView.findViewById(R.id.comment_content_tv)
        private val timeTv: TextView = itemView.findViewById(R.id.time_tv)

        override fun bindData(model: FollowModel?, position: Int) {
            model?.run {
                ImageLoadUtils.loadImage(commentImgUrl, headIv, R.mipmap.icon_head_pic)
                namePhoneTv.text = commentUserName
                contentTv.text = commentContent
                // ctime must be set. If it is null, a NullPointerException is thrown before
                // formatDate runs.
                timeTv.text = formatDate(ctime ?: throw NullPointerException())
            }
        }
    }

}
