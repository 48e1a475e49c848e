/*
 * A bottom popup for picking one of five integer filter types, 0 to 4, which marks the current
 * choice and reports it through OnTypeSelectListener. The constructor inflates the layout, sets up
 * the marks and click handlers, and ends by showing the popup, so creating an instance displays
 * it. selectedType starts at conditionType and changes on each option tap. An option tap or the
 * submit button reports the value, while cancel and background taps close the popup without
 * reporting.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.widget.base.BasePopup

/**
 * 账变条件筛选弹出窗口
 */
class ConditionFilterPopup(
    mActivity: Activity,
    private val conditionType: Int,  // 初始选中类型
    listener: OnTypeSelectListener?
) : BasePopup(mActivity) {

    /**
     * Starts at conditionType even when that value is outside 0 to 4, so pressing submit without
     * tapping an option reports that value unchanged.
     */
    private var selectedType = conditionType

    init {
        val conentView = inflateView(R.layout.bill_condition_checked_popu_layout)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(getRootHeight())

        val btnCancel = conentView.findViewById<TextView>(R.id.btnCancel)
        val btnSubmit = conentView.findViewById<TextView>(R.id.btnSubmit)
        val tvAll = conentView.findViewById<TextView>(R.id.tvAll)
        val tvMyMoneyIn = conentView.findViewById<TextView>(R.id.tvMyMoneyIn)
        val tvMyMoneyOut = conentView.findViewById<TextView>(R.id.tvMyMoneyOut)
        val tvMoneyInCardDetail = conentView.findViewById<TextView>(R.id.tvMoneyInCardDetail)
        val tvMoneyInAppDetail = conentView.findViewById<TextView>(R.id.tvMoneyInAppDetail)
        val ivAll = conentView.findViewById<ImageView>(R.id.iv_all)
        val ivMyMoneyIn = conentView.findViewById<ImageView>(R.id.iv_my_money_in)
        val ivMyMoneyOut = conentView.findViewById<ImageView>(R.id.iv_my_money_out)
        val ivMoneyInCardDetail = conentView.findViewById<ImageView>(R.id.iv_money_in_card_detail)
        val ivMoneyInAppDetail = conentView.findViewById<ImageView>(R.id.iv_money_in_app_detail)
        val viewBg = conentView.findViewById<View>(R.id.viewBg)
        val conContainer = conentView.findViewById<ConstraintLayout>(R.id.conContainer)

        // Set before showWithSlideIn at the end of init, so the style is in place before the popup
        // is shown.
        animationStyle = R.style.Animation_Bottom_PopWindow

        // 初始选中状态
        when (conditionType) {
            // Any value other than 0 to 4 matches no branch, so no option is marked at first.
            0 -> resetFilterViews(conentView, tvAll, ivAll)
            1 -> resetFilterViews(conentView, tvMyMoneyIn, ivMyMoneyIn)
            2 -> resetFilterViews(conentView, tvMyMoneyOut, ivMyMoneyOut)
            3 -> resetFilterViews(conentView, tvMoneyInCardDetail, ivMoneyInCardDetail)
            4 -> resetFilterViews(conentView, tvMoneyInAppDetail, ivMoneyInAppDetail)
        }

        // A background tap only hides the popup, and the listener is not called.
        viewBg.setOnClickListener { hideWithAnimation(conContainer, viewBg) }

        // Each option tap stores its type, moves the mark to that option, then hides the popup and
        // reports at once, so the user does not need to press submit.
        tvAll.setOnClickListener {
            selectedType = 0
            resetFilterViews(conentView, tvAll, ivAll)
            dismissAndNotify(listener, conContainer, viewBg)
        }
        tvMyMoneyIn.setOnClickListener {
            selectedType = 1
            resetFilterViews(conentView, tvMyMoneyIn, ivMyMoneyIn)
            dismissAndNotify(listener, conContainer, viewBg)
        }
        tvMyMoneyOut.setOnClickListener {
            selectedType = 2
            resetFilterViews(conentView, tvMyMoneyOut, ivMyMoneyOut)
            dismissAndNotify(listener, conContainer, viewBg)
        }
        tvMoneyInCardDetail.setOnClickListener {
            selectedType = 3
            resetFilterViews(conentView, tvMoneyInCardDetail, ivMoneyInCardDetail)
            dismissAndNotify(listener, conContainer, viewBg)
        }
        tvMoneyInAppDetail.setOnClickListener {
            selectedType = 4
            resetFilterViews(conentView, tvMoneyInAppDetail, ivMoneyInAppDetail)
            dismissAndNotify(listener, conContainer, viewBg)
        }

        btnCancel.setOnClickListener { hideWithAnimation(conContainer, viewBg) }
        // Reports whatever selectedType holds, which is the initial conditionType if no option was
        // tapped.
        btnSubmit.setOnClickListener {
            hideWithAnimation(conContainer, viewBg)
            listener?.onTypeSelected(selectedType)
        }

        // Set before showing so that these flags apply when the popup opens.
        isFocusable = true
        isOutsideTouchable = true
        // The popup is shown from the constructor, so callers need no separate show call.
        showWithSlideIn(conContainer, viewBg)
    }

    /**
     * Hides the popup first and then reports selectedType. With a null listener it only hides.
     */
    private fun dismissAndNotify(listener: OnTypeSelectListener?, conContainer: View, viewBg: View) {
        hideWithAnimation(conContainer, viewBg)
        listener?.onTypeSelected(selectedType)
    }

    /**
     * Clears the selected state of all five option texts and hides all five check images, looking
     * them up again from rootView by id, then marks only the given pair. For example, passing
     * tvMyMoneyOut and ivMyMoneyOut leaves just that text selected and just that image visible,
     * which keeps a single option marked.
     */
    private fun resetFilterViews(rootView: View, tag: View, imageView: View) {
        (rootView.findViewById<TextView>(R.id.tvAll)).isSelected = false
        (rootView.findViewById<TextView>(R.id.tvMyMoneyIn)).isSelected = false
        (rootView.findViewById<TextView>(R.id.tvMyMoneyOut)).isSelected = false
        (rootView.findViewById<TextView>(R.id.tvMoneyInCardDetail)).isSelected = false
        (rootView.findViewById<TextView>(R.id.tvMoneyInAppDetail)).isSelected = false
        (rootView.findViewById<ImageView>(R.id.iv_all)).visibility = View.GONE
        (rootView.findViewById<ImageView>(R.id.iv_my_money_in)).visibility = View.GONE
        (rootView.findViewById<ImageView>(R.id.iv_my_money_out)).visibility = View.GONE
        (rootView.findViewById<ImageView>(R.id.iv_money_in_app_detail)).visibility = View.GONE
        (rootView.findViewById<ImageView>(R.id.iv_money_in_card_detail)).visibility = View.GONE
        tag.isSelected = true
        imageView.visibility = View.VISIBLE
    }

    /**
     * Receives 0 to 4 after an option tap, or the stored selectedType after submit.
     */
    interface OnTypeSelectListener {
        fun onTypeSelected(type: Int)
    }
}
