/*
 * Shows a two-button prompt for a missing permission when a context is available. The cancel
 * button only closes it, and the confirm button sends the user to this app's system settings page
 * through AppSettingUtils.
 */
package com.ralsaren.cn.common

import android.content.Context
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.AppSettingUtils

/**
 * 权限对话框，用于显示权限不足的提示并引导用户到设置页面
 */
class PermissionDialog {
    /**
     * 显示权限对话框
     * @param context 上下文
     * @param title 提示内容
     */
    fun show(context: Context?, title: String) {
        // A null context skips the whole block, so no dialog appears and no error is raised.
        context?.let {
            val commonDialog = CommonDialog()
            val cancelText = context.getString(R.string.cancel)
            val goToSettingText = context.getString(R.string.go_to_setting)
            
            commonDialog.show(context, "", title, cancelText, goToSettingText, object : CommonDialog.OnButtonClickListener {
                override fun onPositiveClick() {
                    // 打开应用权限设置页面
                    AppSettingUtils.openAppSettings(context)
                }
                
                // Cancel has no side effect here; any closing of the dialog is left to
                // CommonDialog.
                override fun onNegativeClick() {
                    // 用户取消操作
                }
            })
        }
    }
}
