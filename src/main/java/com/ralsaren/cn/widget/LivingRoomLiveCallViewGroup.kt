/*
 * Shows up to three rounded avatars of a multi-person call in a row. setImageList replaces the
 * children and addFriend appends one, each built by addAvatar as a square LiveRoundImageView
 * holding the user's id and image URL; a toast is shown instead when the limit would be passed.
 * onMeasure sizes the group from the child count, and onLayout places the children and loads their
 * images on every pass; findViewByUserId and removeByUserId match children by userId.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.utils.DensityUtils

/**
 * 多人会话
 */
class LivingRoomLiveCallViewGroup @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Width from the last onMeasure; the same-named locals in onLayout shadow it.
     */
    private var totalWidth: Int = 0

    /**
     * Avatar limit checked by setImageList, addFriend, onMeasure and onLayout.
     */
    private val maxCount = 3

    /**
     * 头像尺寸
     */
    private val avatarSize = DensityUtils.dipToPx(context, 47f)

    /**
     * 头像间距
     */
    private val spacing = DensityUtils.dipToPx(context, 15f)

    private val cornerRadius = DensityUtils.dipToPx(context, 8f).toFloat()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Past the limit, only the toast is shown and no size is computed.
        if (childCount > maxCount) {
            ToastUtil.showStyledToast(context, context.getString(R.string.live_most_peoples))
            return
        }

        // Row width is n avatars plus n-1 gaps: three children give 3*47 + 2*15 = 171dp, in
        // pixels.
        totalWidth = when {
            childCount == 0 -> 0
            childCount >= 5 -> avatarSize * 5 + spacing * 4
            else -> avatarSize * childCount + spacing * (childCount - 1)
        }

        // Height always leaves room for two rows and one gap, 2*47 + 15 = 109dp, even with a
        // single avatar.
        val totalHeight = avatarSize * 2 + spacing

        setMeasuredDimension(totalWidth, totalHeight)

        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        if (childCount > maxCount) return

        when (childCount) {
            0 -> {
            }
            1 -> {
                // The cast assumes every child is a LiveRoundImageView; loadImage gets its stored
                // URL and measured size.
                val view = getChildAt(0) as LiveRoundImageView
                val width = view.measuredWidth
                val height = view.measuredHeight
                view.layout(0, 0, width, height)
                view.loadImage(view.userHeaderUrl, R.mipmap.icon_head_pic, width, height)
            }
            2, 3, 4, 5 -> {
                // Running x offset: each child starts at it, and it grows by width plus spacing,
                // giving lefts of 0, 62 and 124dp for three avatars.
                var totalWidth = 0
                for (i in 0 until childCount) {
                    val view = getChildAt(i) as LiveRoundImageView
                    val width = view.measuredWidth
                    val height = view.measuredHeight

                    view.layout(totalWidth, 0, totalWidth + width, height)
                    view.loadImage(view.userHeaderUrl, R.mipmap.icon_head_pic, width, height)
                    totalWidth += width + spacing
                }
            }
            6, 7, 8 -> {
                var totalWidth = 0
                for (i in 0 until childCount) {
                    val view = getChildAt(i) as LiveRoundImageView

                    val width = view.measuredWidth
                    val height = view.measuredHeight

                    if (i < 5) {
                        val width1 = view.measuredWidth
                        val height1 = view.measuredHeight

                        view.layout(totalWidth, 0, totalWidth + width1, height1)
                        view.loadImage(view.userHeaderUrl, R.mipmap.icon_head_pic, width1, height1)
                        totalWidth += width1 + spacing
                    } else {

                        if (i == 5) totalWidth = 0

                        val offset = (this.totalWidth - (childCount - 5) * width - (childCount - 5 - 1) * spacing) / 2
                        val left = totalWidth + offset
                        val top = height + spacing
                        val right = left + width
                        val bottom = top + height

                        totalWidth += width + spacing

                        view.layout(left, top, right, bottom)
                        view.loadImage(view.userHeaderUrl, R.mipmap.icon_head_pic, width, height)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 设置头像URL地址集合
     * @param list 头像地址列表集合
     */
    fun setImageList(list: MutableList<FriendModel>?) {
        // A null or empty list returns early and keeps the current avatars rather than clearing
        // them.
        if (list.isNullOrEmpty())
            return

        // Checked before removeAllViews, so a list over the limit also leaves the current avatars.
        if (list.size > maxCount) {
            ToastUtil.showStyledToast(context, context.getString(R.string.live_most_peoples))
            return
        }

        removeAllViews()

        for (model in list) {
            addAvatar(model.nickname, model.id, model.imgUrl)
        }
    }

    /**
     * 添加用户
     * @param model 用户信息
     */
    fun addFriend(model: FriendModel?) {
        if (model == null)
            return

        // Uses >= because one more is about to be added: with three present, a fourth is refused.
        if (childCount >= maxCount) {
            ToastUtil.showStyledToast(context, context.getString(R.string.live_most_peoples))
            return
        }
        addAvatar(model.nickname, model.id, model.imgUrl)
    }

    /**
     * 添加头像
     */
    private fun addAvatar(userName: String?, userId: String?, userHeaderUrl: String?) {
        // addView asks for a new layout, and the image itself is loaded there, not here.
        val imageView = LiveRoundImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(avatarSize, avatarSize)
        imageView.cornerRadius = cornerRadius
        imageView.setUserInfo(userName, userId, userHeaderUrl)
        this.addView(imageView)
    }

    /**
     * 根据id查找头像
     * @param userId 用户id
     * @return 查到的用户头像
     */
    fun findViewByUserId(userId: String?): LiveRoundImageView? {
        // A null or blank id matches nothing and yields null; otherwise the first child with an
        // equal userId is returned.
        for (index in 0 until childCount) {
            if (!userId.isNullOrBlank()) {
                val view = getChildAt(index) as LiveRoundImageView
                if (view.userId == userId) {
                    return view
                }
            }
        }
        return null
    }

    /**
     * 根据id删除用户
     * @param userId 用户Id
     */
    fun removeByUserId(userId: String?) {
        // Only the first match is removed; index stays -1 for no match or a blank id, leaving the
        // children as they are.
        var index = -1
        for (i in 0 until childCount) {
            if (!userId.isNullOrBlank()) {
                val view = getChildAt(i) as LiveRoundImageView
                if (view.userId == userId) {
                    index = i
                    break
                }
            }
        }
        if (index != -1)
            removeViewAt(index)
    }
}
