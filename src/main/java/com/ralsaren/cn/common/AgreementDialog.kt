/*
 * Builds and shows a non-cancelable custom alert whose message can contain one tappable agreement
 * phrase. show inflates the layout, fills in the title, message and button labels, creates and
 * shows an AlertDialog, and then puts the inflated view in as its content, sized to three quarters
 * of the screen width. The cancel button, the confirm button and the agreement link each dismiss
 * the dialog before running their own callback.
 */
package com.ralsaren.cn.common

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R

/**
 * @desc 协议的dialog
 *
 */
class AgreementDialog {
    fun show(
        context: Context?, title: String?, msg: String?, agreement: String?,
        negativeStr: String, positionStr: String,
        agreementClick: () -> Unit = {},
        onPositiveClick: () -> Unit = {},
        onNegativeClick: () -> Unit = {}
    ) {
        // Without a context nothing is shown and no callback ever runs.
        context ?: return

        val theDialog: AlertDialog?
        val view = LayoutInflater.from(context).inflate(R.layout.agreement_dialog_layout, null)
        val alertView = view.findViewById<CustomTextView>(R.id.tvTitleTips)
        val messageTv = view.findViewById<CustomTextView>(R.id.tvMessage)
        val cancelTv = view.findViewById<CustomTextView>(R.id.tvCancel)
        val confirmTv = view.findViewById<CustomTextView>(R.id.tvConfirm)
        val layoutDialog = view.findViewById<ConstraintLayout>(R.id.layoutDialog)

        // The title row is hidden when the title is null or empty.
        if (!title.isNullOrEmpty()) {
            alertView.visibility = View.VISIBLE
            alertView.text = title
        } else {
            alertView.visibility = View.GONE
        }
        msg?.let {
            messageTv.text = it
        }
        // A blank negative label hides the cancel button, which leaves only confirm.
        if (negativeStr.isBlank()) {
            cancelTv.visibility = View.GONE
        } else {
            cancelTv.text = negativeStr
        }
        confirmTv.text = positionStr


        val alertBuilder = AlertDialog.Builder(context)
        // Back presses and outside taps cannot close it, so the dialog ends only through a button
        // or the agreement link.
        alertBuilder.setCancelable(false)
        theDialog = alertBuilder.create()
        theDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        theDialog.show()

        // The content and size are applied after show(), and this view replaces the builder's
        // default content.
        theDialog.setContentView(view)
        // For example, a screen width of 1080 px gives a dialog width of 810 px.
        val width = (ScreenUtil.getScreenWidth(context) * 0.75).toInt()
        theDialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        cancelTv.setOnClickListener {
            theDialog.dismiss()
            onNegativeClick?.invoke()
        }

        confirmTv.setOnClickListener {
            theDialog.dismiss()
            onPositiveClick?.invoke()
        }

        // The plain text set above stays in place unless agreement is non-null and found inside
        // msg.
        msg?.let {


            val spannable = SpannableStringBuilder()
            spannable.append(msg)

            val agreementSpan =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        theDialog.dismiss()
                        agreementClick?.invoke()
                    }

                    // This removes the underline, and the link colour comes from the separate
                    // ForegroundColorSpan.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }


            agreement?.let {
                // Only the first occurrence is linked. For example, msg "Read the Terms now" with
                // agreement "Terms" gives start 9 and spans 9 to 14.
                val startIndex = msg.indexOf(agreement)
                if (startIndex >= 0 && startIndex + it.length <= msg.length) {
                    spannable.setSpan(
                        agreementSpan,
                        startIndex,
                        startIndex + it.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor("#42A5F5")),
                        startIndex,
                        startIndex + it.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Without LinkMovementMethod the ClickableSpan would not receive taps.
                    messageTv.movementMethod = LinkMovementMethod.getInstance()
                    messageTv.text = spannable

                }
            }
        }
    }
}
