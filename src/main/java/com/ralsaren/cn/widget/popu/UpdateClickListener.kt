/*
 * Handles clicks on the update button. Unless ClickThrottle.isFrequentClick() returns true, it
 * passes the bean's downloadUrl to the optional confirm listener.
 */
package com.ralsaren.cn.widget.popu

import android.view.View
import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.utils.ClickThrottle

/**
 * 版本更新按钮点击监听器
 */
internal class UpdateClickListener(
    private val listener: VersionUpdatePopup.OnUpdateConfirmListener?,
    private val bean: VersionCheckBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickThrottle.isFrequentClick()) return
        listener?.onConfirm(bean.downloadUrl)
    }
}
