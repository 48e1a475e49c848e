/*
 * Drops a two-item menu just below an anchor view. Each item first dismisses the popup, then
 * invokes the matching ShopMenuCallback method. Dismissal restores the window alpha to 1.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup

class ShopSettingPopup(activity: Activity) : BasePopup(activity) {

    /**
     * Width is 31% of the screen width, truncated. A 1080 px screen gives 334 px.
     */
    fun show(view: View, callback: ShopMenuCallback?) {
        val layoutView = inflateView(R.layout.view_public_shop_setting_dialog)

        val goodsManagerView = layoutView.findViewById<TextView>(R.id.tvGoodsManager)
        val shopSettingView = layoutView.findViewById<TextView>(R.id.tvShopSetting)

        (ScreenUtil.getScreenWidth(activity) * 0.31).toInt().let { width = it }
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isFocusable = true
        isOutsideTouchable = true

        // The negative y offset of 7 dp pulls the menu up so that it overlaps the bottom of the
        // anchor.
        showAsDropDown(view, 0, -DensityUtils.dp2px(activity, 7f))
        setOnDismissListener {
            setWindowAlpha(1f)
        }

        // A null callback still closes the menu. Only the callback call is skipped.
        goodsManagerView.setOnClickListener {
            dismiss()
            callback?.onGoodsManager()
        }
        shopSettingView.setOnClickListener {
            dismiss()
            callback?.onShopSetting()
        }
    }

    interface ShopMenuCallback {
        fun onGoodsManager()
        fun onShopSetting()
    }
}
