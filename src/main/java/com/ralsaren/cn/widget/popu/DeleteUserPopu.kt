/*
 * Builds a drop-down below viewRoot and shows it at once, with two actions, delete friend and set
 * friend mark. Each action dismisses the popup before running its callback.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup

/**
 * 删除好友弹窗
 */
class DeleteUserPopu(mActivity: Activity,
                     viewRoot: View,
                     onSetFriendMarkClick: () -> Unit,
                     onDeleteClick: () -> Unit) : BasePopup(mActivity) {

    init {
        val view = inflateView(R.layout.delete_imcore_user_popu_layout)

        // This local width shadows the popup's width property, so setWidth is called explicitly;
        // the same pixel value feeds the horizontal offset below.
        val width =
            mActivity.resources.getDimensionPixelSize(R.dimen.popu_width_85)
        setWidth(width)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<CustomTextView>(R.id.tvDeleteFriend)
            .setOnClickListener {
                dismiss()
                onDeleteClick.invoke()
            }

        view.findViewById<CustomTextView>(R.id.tvFriendMark)
            .setOnClickListener {
                dismiss()
                onSetFriendMarkClick.invoke()
            }
        // 设置弹窗动画
        animationStyle = R.style.Animation_Alpha_PopWindow

        // Horizontal offset from the anchor's left edge is screen width minus popup width minus
        // 7dp, e.g. 1080 - 918 - 21 = 141 px at density 3. The vertical offset lifts the popup by
        // 25dp.
        val right = ScreenUtil.getScreenWidth(mActivity) - width - DensityUtils.dipToPx(
            mActivity,
            7F
        )
        showAsDropDown(
            viewRoot, right,
            -DensityUtils.dipToPx(mActivity, 25F))

    }
}
