package com.ralsaren.cn.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * 通用提示框：标题（为空不显示）、内容、取消与确定两个按钮（取消文字为空时只有确定按钮）。
 * 不可按返回键或点击外部取消；点击按钮先关闭弹框再回调。
 */
class CommonDialog {

    private var dialog: AlertDialog? = null

    /**
     * @param negativeColor 取消按钮文字颜色，0为默认
     * @param positiveColor 确定按钮文字颜色，0为默认
     */
    @JvmOverloads
    fun show(context: Context?, title: String?, msg: CharSequence?, negativeStr: String?, positiveStr: String?,
             onButtonClick: OnButtonClickListener?, negativeColor: Int = 0, positiveColor: Int = 0): CommonDialog {
        context ?: return this
        val builder = AlertDialog.Builder(context)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(positiveStr) { _: DialogInterface, _: Int -> onButtonClick?.onPositiveClick() }
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!negativeStr.isNullOrEmpty()) {
            builder.setNegativeButton(negativeStr) { _: DialogInterface, _: Int -> onButtonClick?.onNegativeClick() }
        }
        dialog = builder.show().apply {
            if (negativeColor != 0) getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(negativeColor)
            if (positiveColor != 0) getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(positiveColor)
        }
        return this
    }

    /**
     * 内容中的链接可点击；在show之后调用
     */
    fun setMovementMethod() {
        dialog?.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    interface OnButtonClickListener {

        fun onNegativeClick()

        fun onPositiveClick()
    }
}
