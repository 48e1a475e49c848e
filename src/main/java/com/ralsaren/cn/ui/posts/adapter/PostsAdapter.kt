/*
 * Binds a list of forum posts into RecyclerView rows, each showing the author, the post text, like
 * state and count, a row of image thumbnails and, when present, one featured comment.
 * onCreateViewHolder builds the inner ViewHolder, and onBindViewHolder passes the row's item to
 * its bindData, which also records the row position. The click and like listeners are attached
 * once in the holder's init and look up the current item through that stored position when they
 * fire. Events leave the adapter only through the four nullable lambda properties; if one is
 * unset, its event is dropped.
 */
package com.ralsaren.cn.ui.posts.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.AttachmentExtensions
import com.ralsaren.cn.bean.ForumPostsDtoBean
import com.ralsaren.cn.bean.PostCommentBean
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.greendao.model.FriendInfo
import com.like.LikeButton
import com.like.OnLikeListener
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 列表适配
 */
class PostsAdapter(val context: Context?, val friendMarkMap: Map<String, FriendInfo>?) : RecycleBaseAdapter<ForumPostsDtoBean, RecyclerView.ViewHolder>() {
    /**
     * Called with the row's post when either "all comments" text is tapped and the tap passes the
     * ClickThrottle check.
     */
    var onItemClickListener: ((ForumPostsDtoBean)-> Unit)? = null
    /**
     * Receives the post, the constant 1 (comment likes pass 2 instead) and the row position; it
     * fires only on a change to liked, and un-liking reports nothing.
     */
    var onPostLikeListener: ((ForumPostsDtoBean, Int, Int)-> Unit)? = null
    /**
     * Receives the row's first comment, which can be null when the post has none, then the
     * constant 2 and the row position.
     */
    var onCommentLikeListener: ((PostCommentBean?, Int, Int)-> Unit)? = null
    /**
     * Receives the tapped thumbnail's zero-based index and the post's whole attachment list, so
     * the receiver can open the full set at that image.
     */
    var onImageClickListener: ((Int, List<AttachmentExtensions>)-> Unit)? =  null;

    /**
     * 继承ViewHolder，需要与layout界面对应
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<ForumPostsDtoBean>(itemView) {
        private val userNameText: CustomTextView = itemView.findViewById(R.id.tvPostsUserName)
        private val allCommentText: CustomTextView = itemView.findViewById(R.id.tvAllComment)
        private val headPicView: RoundedImageView = itemView.findViewById(R.id.rivHeadPic)
        private val stickyText: CustomTextView = itemView.findViewById(R.id.tvSticky)
        private val postsTimeText: CustomTextView = itemView.findViewById(R.id.tvPostsTime)
        private val postsLikeButton: LikeButton = itemView.findViewById(R.id.postsLikeBtn)
        private val praiseNumText: CustomTextView = itemView.findViewById(R.id.tvPostsPraiseNum)
        private val titleText: CustomTextView = itemView.findViewById(R.id.tvPostsTitle)
        private val featuredText: CustomTextView = itemView.findViewById(R.id.tvFeatured)
        private val commentHeadPicView: RoundedImageView = itemView.findViewById(R.id.rivCommentHeadPic)
        private val commentUserNameText: CustomTextView = itemView.findViewById(R.id.tvCommentUserName)
        private val commentLikeButton: LikeButton = itemView.findViewById(R.id.commentsLikeBtn)
        private val commentPraiseNumText: CustomTextView = itemView.findViewById(R.id.tvCommentPraiseNum)
        private val commentTitleText: CustomTextView = itemView.findViewById(R.id.tvCommentTitle)
        private val choiceContainer: ConstraintLayout = itemView.findViewById(R.id.layoutChoiceContainer)
        private val allComment2Text: CustomTextView = itemView.findViewById(R.id.tvAllComment2)
        private val postsImageLayout: LinearLayout = itemView.findViewById(R.id.layoutPostsImage)
        private val userVipIcon: ImageView = itemView.findViewById(R.id.ivUserHeaderVip)
        private val userVipIcon2: ImageView = itemView.findViewById(R.id.ivUserHeaderVip2)

        /**
         * Row index from the latest bindData call, starting at 0; because listeners read it, a
         * recycled holder reports the item it currently shows.
         */
        private var position = 0

        init {
            // This text and allComment2Text open the same post; bindData shows allComment2Text
            // only when the post has no featured comment.
            allCommentText.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // A tap that ClickThrottle reports as too frequent is ignored, so a quick
                    // double tap does not open the post twice.
                    if (ClickThrottle.isFrequentClick()) {
                        return
                    }
                    onItemClickListener?.invoke(getItem(position) as ForumPostsDtoBean)
                }

            })
            allComment2Text.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    if (ClickThrottle.isFrequentClick()) {
                        return
                    }
                    onItemClickListener?.invoke(getItem(position) as ForumPostsDtoBean)
                }

            })

            postsLikeButton.setOnLikeListener(object: OnLikeListener{
                override fun unLiked(likeButton: LikeButton?) {
                }
                // A post already marked as liked is not reported again; bindData also disables the
                // button in that state.
                override fun liked(likeButton: LikeButton?) {
                    val bean = getItem(position) as ForumPostsDtoBean
                    if (bean.whetherLike) {
                        return
                    }
                    onPostLikeListener?.invoke(bean, 1, position)
                }
            })
            commentLikeButton.setOnLikeListener(object: OnLikeListener{
                override fun unLiked(likeButton: LikeButton?) {
                }
                override fun liked(likeButton: LikeButton?) {
                    // The comment is read from the current item; if it is null, the check passes
                    // and the listener is still invoked with null.
                    val bean = getItem(position) as ForumPostsDtoBean
                    val commentDto1 = bean.commentDto1
                    if (commentDto1 != null && commentDto1.commentOn) {
                        return
                    }
                    onCommentLikeListener?.invoke(commentDto1, 2, position)
                }
            })
        }

        /**
         * When bean is null, only position is updated and no view changes, so the row keeps what
         * it showed before.
         */
        override fun bindData(bean: ForumPostsDtoBean?, position: Int) {
            this.position = position;
            if (bean == null) {

            } else {
                // friendMark is recomputed on every bind; a null map or a missing entry sets it to
                // null, and the name then falls back to nickName.
                bean.friendMark = friendMarkMap?.get(bean.userId ?: "")?.friendMark
                userNameText.text = if (bean.friendMark.isNullOrBlank()) (bean.nickName ?: "") else bean.friendMark

                // Only statusCode 2 shows the sticky label; any other value hides it.
                if (bean.statusCode == 2) stickyText.visibility = View.VISIBLE
                else stickyText.visibility = View.GONE

                // The avatar badge shows only when avatarFrameType is exactly "1".
                if (bean.avatarFrameType == "1") userVipIcon.visibility = View.VISIBLE else userVipIcon.visibility = View.GONE

                ImageLoadUtils.loadBitmap(bean.iconUrl, headPicView, R.mipmap.icon_head_pic)
                postsTimeText.text = DateUtils.formatTimestampWithPattern(bean.createdOn, DateUtils.SHORT_DATE_TIME_FORMAT)
                // 防止显示超过3位数的点赞
                if (bean.praiseCountBackend > 999) praiseNumText.text = "999+" else praiseNumText.text = bean.praiseCountBackend.toString()
                titleText.text = bean.content

                // A liked post's button is shown liked and disabled, so the user cannot toggle it
                // back from this row.
                postsLikeButton.isLiked = bean.whetherLike
                postsLikeButton.isEnabled = !bean.whetherLike


                if (bean.attachmentExtensions != null) {
                    // Views left by the post this holder showed earlier are cleared before the new
                    // thumbnails are added.
                    postsImageLayout.removeAllViews()
                    postsImageLayout.visibility = View.VISIBLE
                    bean.attachmentExtensions!!.forEachIndexed { index, attachmentExtensions ->
                        val x = View.inflate(context, R.layout.item_posts_image, null)
                        val postsImage = x.findViewById<RoundedImageView>(R.id.rivPostsImage)
                        val imageParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        // Each thumbnail is square, with side (screen width − 80dp) / 3. For
                        // example, on a 1080px screen where 80dp is 240px, each side is 280px.
                        val paddingDp = DensityUtils.dipToPx(context, 80f);
                        imageParams.width = (ScreenUtil.getScreenWidth(context) - paddingDp ) / 3

                        imageParams.height = imageParams.width


                        // The 10dp left margin goes only between thumbnails, never before the
                        // first one.
                        if (index != 0) {
                            imageParams.leftMargin = DensityUtils.dipToPx(context, 10f)
                        }
                        x.layoutParams = imageParams

                        ImageLoadUtils.loadBitmap(attachmentExtensions.resourceUrl, postsImage, R.color.gray)
                        postsImageLayout.addView(x)
                        // Each click listener keeps its own index; the attachment list is read
                        // again at click time, and an empty list is passed if it has become null.
                        x.setOnClickListener(object: View.OnClickListener{
                            override fun onClick(v: View?) {
                                onImageClickListener?.invoke(index, bean.attachmentExtensions ?: ArrayList())
                            }

                        })
                    }
                } else {
                    // Only visibility changes here, so thumbnails from an earlier bind stay in the
                    // layout, hidden.
                    postsImageLayout.visibility = View.GONE
                }


                // With no featured comment, the comment block is hidden and the second "all
                // comments" text takes its place.
                if (bean.commentDto1.isNull()) {
                    choiceContainer.visibility = View.GONE
                    allComment2Text.visibility = View.VISIBLE
                } else {
                    val commentDto1 = bean.commentDto1
                    ImageLoadUtils.loadBitmap(commentDto1?.imgUrl, commentHeadPicView, R.mipmap.icon_head_pic)
                    // The comment author's name resolves through friendMarkMap the same way as the
                    // post author's.
                    commentDto1?.friendMark = friendMarkMap?.get(commentDto1?.userId ?: "")?.friendMark
                    commentUserNameText.text = if (commentDto1?.friendMark.isNullOrBlank()) (commentDto1?.nickname ?: "") else commentDto1?.friendMark
                    // The second badge belongs to the comment's author.
                    if (commentDto1?.avatarFrameType == "1") userVipIcon2.visibility = View.VISIBLE else userVipIcon2.visibility = View.GONE

                    // The comment's like count is capped at "999+", matching the post count
                    // display.
                    if (commentDto1?.praiseNum!! > 999) {
                        commentPraiseNumText.text = "999+"
                    } else {
                        commentPraiseNumText.text = commentDto1?.praiseNum.toString()
                    }
                    commentTitleText.text = commentDto1?.content

                    choiceContainer.visibility = View.VISIBLE
                    allComment2Text.visibility = View.GONE
                    // As with the post, a comment already liked is shown liked and disabled.
                    val commentOn = commentDto1?.commentOn!!
                    commentLikeButton.isLiked = commentOn
                    commentLikeButton.isEnabled = !commentOn
                }
            }
        }
    }

    /**
     * Every row uses the same layout; viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes that every holder came from createItemViewHolder.
        bindItemView(holder as PostsAdapter.ViewHolder, position)
    }

    override fun getItemCount(): Int {
        return getDataList().size
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int)
            : ViewHolder {
        // The view is inflated against parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        val view = getInflater().inflate(R.layout.item_reviews_choice, parent, false)
        return ViewHolder(view)
    }

    fun bindItemView(holder: ViewHolder, position: Int) {
        // The item is cast as nullable, so a null entry reaches bindData's null branch instead of
        // failing here.
        holder.bindData(getItem(position) as ForumPostsDtoBean?, position)
    }

}
