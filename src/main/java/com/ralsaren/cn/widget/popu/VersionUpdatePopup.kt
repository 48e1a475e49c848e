/*
 * A full-screen popup that shows the version name and description from a VersionCheckBean. Whether
 * its close icon appears depends on updateCode, on two version numbers and on allowClose. The
 * popup is shown from the constructor. The OK button hands the download URL to
 * OnUpdateConfirmListener through UpdateClickListener.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.base.BasePopup

/**
 * 版本更新弹出窗口
 */
class VersionUpdatePopup(
    mActivity: Activity,
    allowClose: Boolean,
    versionCheckBean: VersionCheckBean,
    listener: OnUpdateConfirmListener?
) : BasePopup(mActivity) {

    init {
        val conentView = inflateView(R.layout.new_apk_pop_dialog)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        val tvUpdateDes = conentView.findViewById<CustomTextView>(R.id.tvUpdateDes)
        val ivVersionClose = conentView.findViewById<ImageView>(R.id.ivVersionClose)
        val tvVersion = conentView.findViewById<CustomTextView>(R.id.versionCode)
        val btnOk = conentView.findViewById<CustomTextView>(R.id.btnOk)

        tvVersion.text = mActivity.getString(R.string.new_version_found, versionCheckBean.versionName)
        tvUpdateDes.text = versionCheckBean.describe

        // The icon is hidden only when allowClose is true and either updateCode is 2 or
        // versionCode minus 15 is at least subtractVersion. For example, versionCode 40,
        // subtractVersion 20 and updateCode 1 give 25 >= 20, so the icon is hidden, while
        // subtractVersion 30 leaves it visible. When allowClose is false the icon is always
        // visible.
        if (versionCheckBean.updateCode == 2 && allowClose) {
            ivVersionClose.visibility = View.GONE
        } else if (versionCheckBean.versionCode - 15 >= versionCheckBean.subtractVersion && allowClose) {
            ivVersionClose.visibility = View.GONE
        } else {
            ivVersionClose.visibility = View.VISIBLE
        }

        // Not focusable but touchable outside, unlike the filter popup, which is focusable.
        isFocusable = false
        isOutsideTouchable = true
        showAtTop()

        // Closes with a plain dismiss() when the click is not throttled.
        ivVersionClose.setOnClickListener {
            if (!ClickThrottle.isFrequentClick()) {
                dismiss()
            }
        }
        btnOk.setOnClickListener(UpdateClickListener(listener, versionCheckBean))
    }

    /**
     * A fun interface, so callers can pass a lambda. The url can be null.
     */
    fun interface OnUpdateConfirmListener {
        fun onConfirm(url: String?)
    }
}
