/*
 * Displays a full-screen overlay during voice recording, centred on an anchor view. show inflates
 * the layout and stores its views in nullable fields. Until show runs, updateCountdown,
 * showRecording and showUpHide change nothing, because those fields are null. showRecording and
 * showUpHide switch between the cancel layout and the up-hide layout, and also swap which
 * background is visible. Both dismissal of the window and a tap on the cancel layout call
 * RecordCancelCallback.onCancel.
 */
package com.ralsaren.cn.widget.popu

import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.widget.ArcProgressbar
import com.ralsaren.cn.widget.base.BasePopup

class RecorderPopup(view: View, activity: FragmentActivity) : BasePopup(activity) {

    private val anchorView: View = view
    private val fragmentActivity: FragmentActivity = activity

    private var progressBar: ArcProgressbar? = null
    private var leftTimeView: CustomTextView? = null
    /**
     * Readable from outside but assigned only by show, so it stays null before show is called.
     */
    var decibelIcon: ImageView? = null
        private set
    var bgView: View? = null
        private set
    private var contentBg: View? = null
    private var cancelLayout: ConstraintLayout? = null
    private var upHideLayout: ConstraintLayout? = null

    /**
     * f is elapsed seconds on a fixed 30-second budget. For example, f = 7.5 leaves 22.5, which is
     * displayed as "22", and gives an angle of 360 × 7.5 / 30 = 90.
     */
    fun updateCountdown(f: Float) {
        val totalDuration = 30
        val leftDuration = totalDuration * 1f - f

        // toInt truncates toward zero, so 0.9 seconds left displays as "0".
        leftTimeView?.text = "${leftDuration.toInt()}"

        val angle = 360 * f / totalDuration

        progressBar?.progress = angle
    }

    /**
     * Recording state: the dim background and the cancel layout are shown, while the content
     * background and the up-hide layout are hidden.
     */
    fun showRecording() {
        bgView?.visibility = View.VISIBLE
        contentBg?.visibility = View.INVISIBLE

        upHideLayout?.visibility = View.GONE
        cancelLayout?.visibility = View.VISIBLE
    }

    /**
     * The exact opposite of showRecording for all four views.
     */
    fun showUpHide() {
        bgView?.visibility = View.GONE
        contentBg?.visibility = View.VISIBLE

        upHideLayout?.visibility = View.VISIBLE
        cancelLayout?.visibility = View.GONE
    }

    fun show(onCancelUp: RecordCancelCallback) {
        val layout = inflateView(R.layout.recorder_popu)
        bgView = layout.findViewById(R.id.bgView)
        progressBar = layout.findViewById(R.id.progress_bar)
        decibelIcon = layout.findViewById(R.id.decibelIv)
        contentBg = layout.findViewById(R.id.contentViewBg)

        upHideLayout = layout.findViewById(R.id.layoutUpHide)
        cancelLayout = layout.findViewById(R.id.layoutRecorderCancel)
        val container = layout.findViewById<ConstraintLayout>(R.id.conContainer)

        leftTimeView = layout.findViewById(R.id.leftTimeTv)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true

        // The popup is shown before its listeners are attached. Every reference is taken above, so
        // the handlers see filled fields.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0)
        // Restores the window alpha to 1 and reports a cancel on every dismissal, not only on a
        // tap of the cancel layout.
        setOnDismissListener {
            setWindowAlpha(1f)

            onCancelUp.onCancel()
        }
        // Tapping the dim background hides the popup with the same container and background pair.
        bgView?.setOnClickListener {
            hideWithAnimation(container, bgView)
        }
        cancelLayout?.setOnClickListener {
            onCancelUp.onCancel()
        }
    }

    interface RecordCancelCallback {

        fun onCancel()
    }
}
