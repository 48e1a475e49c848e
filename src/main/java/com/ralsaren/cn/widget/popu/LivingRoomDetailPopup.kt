/*
 * Builds a message action menu next to an anchor view and shows it right away from the
 * constructor. Only the actions whose flags are true are shown, and each one gets a divider when a
 * later action is also shown. The visible items and dividers are summed into totalHeight. That sum
 * decides whether the requested anchor mode flips between opening below and above the anchor, and
 * it sets the vertical offset when the menu opens above. Every action closes the menu before
 * running its callback, and the dismiss listener passes dismissals on to onDismissCallback.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsaren.cn.extend.isVisible
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup

class LivingRoomDetailPopup(
    mActivity: Activity,
    viewRoot: View,
    copy: Boolean = false,
    deleteMsg: Boolean = false,
    multipleChoice: Boolean = false,
    translate: Boolean = false,
    reSend: Boolean = false,
    handset: Boolean = false,
    speaker: Boolean = false,
    anchorMode: Int = 1,
    translateText: String? = null,
    onCopyClick: (() -> Unit)? = null,
    onTranslateClick: (() -> Unit)? = null,
    onReSendClick: (() -> Unit)? = null,
    onHandsetClick: (() -> Unit)? = null,
    onSpeakerClick: (() -> Unit)? = null,
    onDismissCallback: (() -> Unit)? = null,
    onDeleteMsgClick: (() -> Unit)? = null,
    onMultipleChoiceClick: (() -> Unit)? = null
) : BasePopup(mActivity) {

    init {
        // With every flag false, the constructor returns without inflating, sizing or showing
        // anything.
        if (copy || translate || reSend || handset || speaker || deleteMsg || multipleChoice) {
            val view = inflateView(R.layout.living_room_detail_popu_layout)
            val width =
                mActivity.resources.getDimensionPixelSize(R.dimen.living_room_detail_popu_width)
            val itemHeight =
                mActivity.resources.getDimensionPixelSize(R.dimen.living_room_detail_popu_item_height)
            // The divider is 0.6dp tall, and totalHeight starts at a fixed 16dp before any item is
            // added. Opening above subtracts totalHeight from the anchor's y, so a change to item
            // sizes or padding in the layout needs the same change here.
            val lineHeight = DensityUtils.dpToPx(mActivity, 0.6F)
            var totalHeight = DensityUtils.dpToPx(mActivity, 16F)
            // In every mode the popup is shifted arrowWidth toward the anchor, so the arrow
            // overlaps the anchor's edge.
            val arrowWidth = DensityUtils.dpToPx(mActivity, 5F)


            setWidth(width)
            // The window height wraps its content, so totalHeight is computed by hand and used
            // only for positioning.
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            val tvCopy = view.findViewById<CustomTextView>(R.id.tvCopy)
            val viewCopy = view.findViewById<View>(R.id.viewCopy)
            val tvDeleteMsg = view.findViewById<CustomTextView>(R.id.tvDeleteMsg)
            val viewDeleteMsg = view.findViewById<View>(R.id.viewDeleteMsg)
            val tvMultipleChoice = view.findViewById<CustomTextView>(R.id.tvMultipleChoice)
            val tvTranslate = view.findViewById<CustomTextView>(R.id.tvTranslate)
            val viewTranslate = view.findViewById<View>(R.id.viewTranslate)
            val tvResend = view.findViewById<CustomTextView>(R.id.tvResend)
            val viewResend = view.findViewById<View>(R.id.viewResend)
            val handSet = view.findViewById<CustomTextView>(R.id.tvHandset)
            val viewHandset = view.findViewById<View>(R.id.viewHandset)
            val tvSpeaker = view.findViewById<CustomTextView>(R.id.tvSpeaker)
            val viewSpeaker = view.findViewById<View>(R.id.viewSpeaker)

            // Exactly one of these arrows is made visible, chosen by the final mode. A mode
            // outside 1..8 matches no branch below, so the popup is built but never shown.
            val ivBottomRight = view.findViewById<ImageView>(R.id.ivBottomRight)
            val ivBottomLeft = view.findViewById<ImageView>(R.id.ivBottomLeft)
            val ivTopLeft = view.findViewById<ImageView>(R.id.ivTopLeft)
            val ivTopRight = view.findViewById<ImageView>(R.id.ivTopRight)
            val ivTopCenter = view.findViewById<ImageView>(R.id.ivTopCenter)
            val ivBottomCenter = view.findViewById<ImageView>(R.id.ivBottomCenter)

            /**复制功能初始化*/
            if (copy) {
                // Items follow a fixed order: copy, translate, resend, handset, speaker, delete,
                // multiple choice. Each item adds itemHeight, and its divider appears only when
                // some later item is also shown, so the last visible item never has one.
                tvCopy.isVisible = true
                totalHeight += itemHeight
                // For example, with only copy and deleteMsg set, totalHeight = 16dp + 2 ×
                // itemHeight + 0.6dp, because only the copy divider is shown.
                if (translate || reSend || handset || speaker || deleteMsg || multipleChoice) {
                    viewCopy.isVisible = true
                    totalHeight += lineHeight
                }
            }


            /**翻译功能初始化*/
            if (translate) {
                tvTranslate.isVisible = true
                // A null or blank translateText keeps the layout's default label.
                if (translateText.isNullOrBlank().not()) {
                    tvTranslate.text = translateText
                }
                totalHeight += itemHeight
                if (reSend || handset || speaker || deleteMsg || multipleChoice) {
                    viewTranslate.isVisible = true
                    totalHeight += lineHeight
                }
            }

            /**重发功能初始化*/
            if (reSend) {
                tvResend.isVisible = true
                totalHeight += itemHeight
                if (handset || speaker || deleteMsg || multipleChoice) {
                    viewResend.isVisible = true
                    totalHeight += lineHeight
                }
            }

            /**听筒播放*/
            if (handset) {
                handSet.isVisible = true
                totalHeight += itemHeight
                if (speaker || deleteMsg || multipleChoice) {
                    viewHandset.isVisible = true
                    totalHeight += lineHeight
                }
            }

            /**扬声器播放*/
            if (speaker) {
                tvSpeaker.isVisible = true
                totalHeight += itemHeight
                if (deleteMsg || multipleChoice) {
                    viewSpeaker.isVisible = true
                    totalHeight += lineHeight
                }
            }

            /**删除消息*/
            if (deleteMsg) {
                tvDeleteMsg.isVisible = true
                totalHeight += itemHeight
                if (multipleChoice) {
                    viewDeleteMsg.isVisible = true
                    totalHeight += lineHeight
                }
            }

            /**多选*/
            if (multipleChoice) {
                // Multiple choice is always last when present, so it has no divider.
                tvMultipleChoice.isVisible = true
                totalHeight += itemHeight
            }

            // Each action closes the popup before invoking its callback, so the callback runs with
            // the menu already gone. A null callback just closes it.
            tvCopy?.setOnClickListener {
                dismiss()
                onCopyClick?.invoke()
            }
            tvDeleteMsg.setOnClickListener {
                dismiss()
                onDeleteMsgClick?.invoke()
            }
            tvMultipleChoice.setOnClickListener {
                dismiss()
                onMultipleChoiceClick?.invoke()
            }
            tvTranslate.setOnClickListener {
                dismiss()
                onTranslateClick?.invoke()
            }

            tvResend.setOnClickListener {
                dismiss()
                onReSendClick?.invoke()
            }

            handSet.setOnClickListener {
                dismiss()
                onHandsetClick?.invoke()
            }

            tvSpeaker.setOnClickListener {
                dismiss()
                onSpeakerClick?.invoke()
            }

            // Dismissals are routed through the listener to onDismissCallback, which may be null.
            setOnDismissListener(LivingRoomDetailDismissListener(onDismissCallback))

            /**最终决定位置*/
            var finalAnchorMode = anchorMode

            /**定位*/
            val location = IntArray(2)
            // location receives the anchor's top-left corner in window coordinates. showAtLocation
            // below uses these values as offsets with TOP|START gravity.
            viewRoot.getLocationInWindow(location)
            val (x, y) = location
            val screenHeight = ScreenUtil.getScreenHeight(mActivity)
            /**下方空间不足时改为上方弹出，上方空间不足时改为下方弹出*/
            when (anchorMode) {
                // Downward modes flip to the upward mode with the same alignment when the space
                // below the anchor's bottom is shorter than the popup. For example, screen 2000,
                // anchor bottom 1900 and height 150 gives 100 < 150, so mode 1 becomes 4.
                1, 2, 5, 7 -> {
                    // Measured from the anchor's bottom, so the anchor's own height does not
                    // count as space below.
                    if (screenHeight - (y + viewRoot.height) < totalHeight) {
                        finalAnchorMode = when (anchorMode) {
                            1 -> {
                                4
                            }
                            2 -> {
                                3
                            }
                            5 -> {
                                6
                            }
                            else -> {
                                8
                            }
                        }
                    }
                }
                // Upward modes flip to the downward mode with the same alignment when the anchor's
                // top y is less than the popup height. For example, y 100 with totalHeight 150
                // turns mode 6 into 5. In both directions the flipped mode is not checked again,
                // so when neither side has room the popup still opens on the flipped side.
                3, 4, 6, 8 -> {
                    if (totalHeight > y) {
                        finalAnchorMode = when (anchorMode) {
                            3 -> {
                                2
                            }

                            4 -> {
                                1
                            }
                            6 -> {
                                5
                            }
                            else -> {
                                7
                            }
                        }
                    }
                }
            }

            val viewRootHeight = viewRoot.height
            val viewRootWidth = viewRoot.width
            /**弹框定位*/
            when (finalAnchorMode) {
                // Left edges line up. For example, an anchor at y 500 with height 80 and
                // arrowWidth 15 puts the popup's top at 565.
                1/**下方弹出，左对齐，左上箭头*/ -> {
                    ivTopLeft.isVisible = true
                    // The animation style is set before showAtLocation because PopupWindow applies
                    // it when the popup is shown.
                    animationStyle = R.style.Animation_Scale_Left_Down_PopWindow
                    showAtLocation(viewRoot, Gravity.TOP or Gravity.START, x, y + viewRootHeight - arrowWidth)
                }
                // Right edges line up. For example, anchor x 100, anchor width 600 and popup width
                // 300 give a popup x of 400.
                2/**下方弹出，右对齐，右上箭头*/ -> {
                    ivTopRight.isVisible = true
                    animationStyle = R.style.Animation_Scale_Right_Down_PopWindow
                    showAtLocation(
                        viewRoot,
                        Gravity.TOP or Gravity.START,
                        x + viewRootWidth - width,
                        y + viewRootHeight - arrowWidth
                    )
                }
                // Opening above puts the popup's bottom arrowWidth below the anchor's top. For
                // example, y 500, totalHeight 300 and arrowWidth 15 place the top at 215.
                3/**上方弹出，右对齐，右下箭头*/ -> {
                    ivBottomRight.isVisible = true
                    animationStyle = R.style.Animation_Scale_Right_Up_PopWindow
                    showAtLocation(
                        viewRoot,
                        Gravity.TOP or Gravity.START,
                        x + viewRootWidth - width,
                        y - totalHeight + arrowWidth
                    )
                }
                4/**上方弹出，左对齐，左下箭头*/ -> {
                    ivBottomLeft.isVisible = true
                    animationStyle = R.style.Animation_Scale_Left_Up_PopWindow
                    showAtLocation(viewRoot, Gravity.TOP or Gravity.START, x, y - totalHeight + arrowWidth)
                }
                // Modes 7 and 5 use the same x and y as modes 2 and 1, and modes 8 and 6 the same
                // as 3 and 4. Only the arrow image and animation differ.
                7/**下方弹出，右对齐，顶部居中箭头*/ -> {
                    ivTopCenter.isVisible = true
                    animationStyle = R.style.Animation_Scale_Center_Down_PopWindow
                    showAtLocation(
                        viewRoot,
                        Gravity.TOP or Gravity.START,
                        x + viewRootWidth - width,
                        y + viewRootHeight - arrowWidth
                    )
                }
                5/**下方弹出，左对齐，顶部居中箭头*/ -> {
                    ivTopCenter.isVisible = true
                    animationStyle = R.style.Animation_Scale_Center_Down_PopWindow
                    showAtLocation(viewRoot, Gravity.TOP or Gravity.START, x, y + viewRootHeight - arrowWidth)
                }
                8/**上方弹出，右对齐，底部居中箭头*/ -> {
                    ivBottomCenter.isVisible = true
                    animationStyle = R.style.Animation_Scale_Center_Up_PopWindow
                    showAtLocation(
                        viewRoot,
                        Gravity.TOP or Gravity.START,
                        x + viewRootWidth - width,
                        y - totalHeight + arrowWidth
                    )
                }
                6/**上方弹出，左对齐，底部居中箭头*/ -> {
                    ivBottomCenter.isVisible = true
                    animationStyle = R.style.Animation_Scale_Center_Up_PopWindow
                    showAtLocation(viewRoot, Gravity.TOP or Gravity.START, x, y - totalHeight + arrowWidth)
                }
            }
        }
    }
}
