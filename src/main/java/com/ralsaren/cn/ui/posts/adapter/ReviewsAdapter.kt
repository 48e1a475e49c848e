/*
 * Shows a list of post comments, each row giving the commenter's display name, avatar, like count,
 * text, a featured tag and a badge. onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindItem, which inflate one row layout and pass the item at the
 * position to ViewHolder.bindData. The friend mark map given at construction is read on each bind,
 * so a friend mark stored for the commenter's userId replaces the nickname. Pressing the like
 * button of a comment not yet liked passes that comment and its adapter position to the listener
 * from setClickListener; commentOn is not changed here.
 */
package com.ralsaren.cn.ui.posts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.PostCommentBean
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.greendao.model.FriendInfo
import com.like.LikeButton
import com.like.OnLikeListener
import com.makeramen.roundedimageview.RoundedImageView

/**
 * @describe 帖子评论Adapter
 */
class ReviewsAdapter(context: Context?, friendMarkMap: Map<String, FriendInfo>?) : RecycleBaseAdapter<PostCommentBean, RecyclerView.ViewHolder>() {

    private var context: Context? = context
    /**
     * Keyed by userId; when null, no friend marks are applied and nicknames show.
     */
    private var friendMarks: Map<String, FriendInfo>? = friendMarkMap
    /**
     * Receives the comment, possibly null, and its adapter position when the like button of an
     * unliked comment is pressed.
     */
    private var clickListener: ((PostCommentBean?, Int) -> Unit)? = null
    fun getFriendMarks() = friendMarks
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun setClickListener(listener: ((PostCommentBean?, Int) -> Unit)?) {
        clickListener = listener
    }

    fun getClickListener() = clickListener
    /**
     * dataList is inherited from RecycleBaseAdapter, so the count follows its current size.
     */
    override fun getItemCount() = dataList.size

    inner class ViewHolder(itemView: View) : BaseViewHolder<PostCommentBean>(itemView) {

        private var userName = itemView.findViewById<CustomTextView>(R.id.tvUserName) //用户name
        private var userHeader = itemView.findViewById<RoundedImageView>(R.id.ivUserHeader) //用户头像
        private var likeButton = itemView.findViewById<com.like.LikeButton>(R.id.commentsLikeBtn) //点赞按钮
        private var praiseNum = itemView.findViewById<CustomTextView>(R.id.tvReviewsPraiseNum) //点赞数量
        private var content = itemView.findViewById<CustomTextView>(R.id.tvCommentContent) //评论内容
        private var choiceTag = itemView.findViewById<CustomTextView>(R.id.tvChoice) //精选评论
        private var vipBadge = itemView.findViewById<ImageView>(R.id.ivUserHeaderVip)
        init {
            likeButton.setOnLikeListener(object : OnLikeListener {

                override fun liked(likeButton: com.like.LikeButton?) {
                    // adapterPosition is read at tap time, so the comment matches the current data
                    // position rather than the one used at bind.
                    val bean = getItem(adapterPosition) as PostCommentBean?
                    // 已点赞的评论不再回调
                    if(bean != null && bean.commentOn)
                        return
                    val m = getClickListener()
                    m?.invoke(bean, adapterPosition)
                }

                override fun unLiked(likeButton: com.like.LikeButton?) {}
            })
        }

        override fun bindData(item: PostCommentBean?, position: Int) {
            item?.let { it ->
                it.friendMark = getFriendMarks()?.let { it[item.userId ?: ""]?.friendMark }
                // A null or blank friend mark falls back to the nickname, and a null nickname to
                // an empty string.
                val name: CharSequence? = when {
                    !it.friendMark.isNullOrBlank() -> it.friendMark
                    else -> it.nickname ?: ""
                }
                userName.text = name
                ImageLoadUtils.loadBitmap(it.imgUrl, userHeader, R.mipmap.icon_head_pic)
                when {
                    // Caps the shown count: 1000 displays "999+", while 999 displays "999".
                    it.praiseNum > 999 -> praiseNum.text = "999+"
                    else -> praiseNum.text = "${it.praiseNum}"
                }
                content.text = it.content
                likeButton.isLiked = it.commentOn
                // Disabling an already-liked button stops it from being pressed again; the
                // commentOn check in liked() covers the same case.
                likeButton.isEnabled =  !it.commentOn
                // Both branches set visibility because a recycled row keeps the previous item's
                // state; replyStatus 2 marks a featured comment.
                when(it.replyStatus){
                    2->{
                        choiceTag.visibility=View.VISIBLE
                    }
                    else->choiceTag.visibility=View.GONE
                }
                // Compared as the string "1", so a null avatarFrameType hides the badge.
                if("1"==it.avatarFrameType){
                    vipBadge.visibility=View.VISIBLE
                }else{
                    vipBadge.visibility=View.GONE
                }
            }
        }
    }

    /**
     * The second argument receives the view type from onCreateViewHolder and is ignored, since
     * every row uses one layout.
     */
    fun createItemViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_comments_list, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as PostCommentBean?, position)
    }
}
