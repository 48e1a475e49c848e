/*
 * Builds a full-screen queue popup that shows the caller's place in line and the chosen region. It
 * shows itself at the end of construction, so creating an instance is enough to display it. Exit
 * and close both dismiss the popup and notify `onExitClick`. Tapping the region row only calls
 * `chooseRegionClick` and leaves the popup open. `setAreaInfo` can refresh the two labels later.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.WindowManager
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.base.BasePopup

class WaitingInLinePopup(mActivity: Activity, position: Int, areaName: String?, onExitClick: (() -> Unit), chooseRegionClick: (() -> Unit)) : BasePopup(mActivity) {
    private var mActivity: Activity = mActivity
    private var currentPositionView: CustomTextView? = null
    private var totalNumView: CustomTextView? = null
    private var totalNumTipsView: CustomTextView? = null
    private var chooseRegionView: CustomTextView? = null
    private var chooseRegionLayout: ConstraintLayout? = null

    init {
        val view = inflateView(R.layout.popu_waiting_in_line)
        currentPositionView = view.findViewById(R.id.tvCurrentPosition)
        totalNumView = view.findViewById(R.id.tvTotalNum)
        totalNumTipsView = view.findViewById(R.id.tvTotalNumTips)
        chooseRegionView = view.findViewById(R.id.tvChooseRegion)
        chooseRegionLayout = view.findViewById(R.id.constraintChooseRegion)

        val tvExit: CustomTextView = view.findViewById(R.id.tvExit)
        // This runs after the view lookups because `setAreaInfo` writes through those nullable
        // fields. A null `areaName` shows as an empty label.
        setAreaInfo(position, areaName ?: "")

        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT

        tvExit.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            // The exit button dismisses before calling `onExitClick`, while the close icon below
            // does the reverse. Any callback that depends on whether the popup is still showing
            // sees different states from the two buttons.
            dismiss()
            onExitClick()
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            onExitClick()
            dismiss()
        }

        // This handler is not throttled and does not dismiss, so each repeated tap reaches
        // `chooseRegionClick`.
        chooseRegionLayout?.setOnClickListener {
            chooseRegionClick()
        }

        showAtCenter()
    }

    fun setAreaInfo(position: Int, areaName: String) {
        currentPositionView?.setText(position.toString())
        chooseRegionView?.setText(areaName)
    }
}
