/*
 * Builds and shows an invite-share dialog in code: a line with the invite code, a 150 dp QR image
 * and a row of two equal buttons. The class holds at most one dialog in its field. show first
 * dismisses any earlier dialog. Each button dismisses its own dialog and then runs the caller's
 * callback.
 */
package com.ralsaren.cn.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralsaren.cn.utils.DensityUtils

/**
 * 邀请分享弹窗：邀请码、二维码，分享到 QQ 或微信
 */
class SharePopupDialog {

    private var dialog: Dialog? = null

    /**
     * @param inviteCode 邀请码
     * @param qrCode 下载地址二维码
     * @param onQQShare 分享到 QQ
     * @param onWechatShare 分享到微信
     */
    fun show(activity: Activity, inviteCode: String?, qrCode: Bitmap?, onQQShare: () -> Unit, onWechatShare: () -> Unit) {
        dismiss()
        val padding = DensityUtils.dp2px(activity, 15f)
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(padding, padding, padding, padding)
        val code = TextView(activity)
        // A null code shows as empty text.
        code.text = inviteCode ?: ""
        code.gravity = Gravity.CENTER
        root.addView(code)
        val qrView = ImageView(activity)
        // A null bitmap leaves the image view empty, but the view still takes its 150 dp square
        // below.
        qrCode?.let { qrView.setImageBitmap(it) }
        val qrSize = DensityUtils.dp2px(activity, 150f)
        root.addView(qrView, LinearLayout.LayoutParams(qrSize, qrSize))
        val buttons = LinearLayout(activity)
        buttons.orientation = LinearLayout.HORIZONTAL
        // The dialog is created before the buttons so their click listeners can capture it. The
        // listeners dismiss this instance directly, so the field keeps pointing at it until the
        // next show or dismiss.
        val newDialog = Dialog(activity)
        val qq = TextView(activity)
        qq.text = "QQ"
        qq.gravity = Gravity.CENTER
        qq.setPadding(padding, padding, padding, padding)
        qq.setOnClickListener {
            newDialog.dismiss()
            onQQShare.invoke()
        }
        val wechat = TextView(activity)
        wechat.text = "微信"
        wechat.gravity = Gravity.CENTER
        wechat.setPadding(padding, padding, padding, padding)
        wechat.setOnClickListener {
            newDialog.dismiss()
            onWechatShare.invoke()
        }
        // Width 0 with weight 1 on both buttons splits the row evenly.
        buttons.addView(qq, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(wechat, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        newDialog.setContentView(root)
        // The field is set before show, so a later dismiss call reaches this dialog.
        dialog = newDialog
        newDialog.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
