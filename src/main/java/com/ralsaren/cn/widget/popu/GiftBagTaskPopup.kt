/*
 * Builds and at once shows a full-screen, non-focusable task notice popup for one GiftBagTaskBean.
 * Tapping the image opens either a web page or the invite task detail screen and then closes the
 * popup, while the close button only closes it. Both taps use a 450 ms debounce kept per view. The
 * dismiss override reports the model to the optional callback each time the popup is dismissed.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.GiftBagTaskBean
import com.ralsaren.cn.extend.isChineseLocale
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.system.InviteTaskDetailActivity
import com.ralsaren.cn.ui.webview.CommonWebActivity
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.base.BasePopup

/**
 * 功能描述:礼包任务弹框
 */
class GiftBagTaskPopup(mActivity: Activity, private val model: GiftBagTaskBean, private val onDismissCallback: ((GiftBagTaskBean) -> Unit)?)
    : BasePopup(mActivity) {

    /**
     * All setup runs at construction, so creating the object also shows the popup.
     */
    init {
        var view = LayoutInflater.from(mActivity).inflate(R.layout.layout_task_popu, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        var ivClose = view.findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener {
            // 450ms内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is stored on the view itself. Taps at 1000 and 1300 ms keep only the
            // first, since 300 is not over 450, while a tap at 1500 passes.
            if (currentTimeMillis - ivClose.lastClickTime > 450L || ivClose is Checkable) {
                ivClose.lastClickTime = currentTimeMillis
                dismiss()
            }
        }
        var ivBg = view.findViewById<ImageView>(R.id.ivBg)
        ivBg.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivBg.lastClickTime > 450L || ivBg is Checkable) {
                ivBg.lastClickTime = currentTimeMillis
                val taskUrl = model.taskAddressUrl
                // A non-empty task URL opens CommonWebActivity for result with code 10137 and a
                // title chosen by locale. Otherwise the task id opens InviteTaskDetailActivity.
                if (!taskUrl.isNullOrEmpty()) {
                    mActivity.startActivityForResult<CommonWebActivity>(10137,
                            "title" to (if(isChineseLocale(mActivity)) model.title else model.titleEn),
                            "url" to (model.taskAddressUrl))
                } else {
                    mActivity.startActivity<InviteTaskDetailActivity>("id" to (model.id))
                }
                // Dismiss follows either navigation, so the callback fires after the launch has
                // been requested.
                dismiss()
            }
        }
        // Loads noticeImgUrl into the tappable image, with pop_img_default passed as the default
        // resource.
        ImageLoadUtils.loadBitmap(model.noticeImgUrl, ivBg, R.mipmap.pop_img_default)
        // 设置非PopupWindow区域可触摸
        isFocusable = false
        isOutsideTouchable = true
        showAtCenter()
    }


    override fun dismiss() {
        // The callback runs after super.dismiss, so it fires on every dismiss call that reaches
        // this override.
        super.dismiss()
        onDismissCallback?.invoke(model)
    }
}
