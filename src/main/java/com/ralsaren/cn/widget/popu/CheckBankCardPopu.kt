/*
 * Lists bank entries as tappable rows inside a scrolling white card and shows the card centered as
 * soon as the popup is constructed. Each row dismisses the popup and passes its own bank to
 * onBankSelected. While the popup is open, setWindowAlpha is set to 0.6, and the dismiss listener
 * sets it back to 1.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup

/**
 * 选择提现银行卡弹窗：列出已绑定的银行卡，点选后回调并关闭
 */
class CheckBankCardPopu(mActivity: Activity,
                        bankList: List<BankModel>,
                        onBankSelected: (BankModel) -> Unit) : BasePopup(mActivity) {

    init {
        val padding = DensityUtils.dp2px(mActivity, 15f)
        val listLayout = LinearLayout(mActivity)
        listLayout.orientation = LinearLayout.VERTICAL
        listLayout.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = DensityUtils.dp2px(mActivity, 8f).toFloat()
        }
        bankList.forEach { bank ->
            val item = TextView(mActivity)
            // cardNumber takes priority over bankNumber. When both are null the row shows the bank
            // name with empty parentheses, and a null bankName shows as empty too.
            val number = bank.cardNumber ?: bank.bankNumber ?: ""
            // 只显示卡号后四位
            val tail = if (number.length > 4) number.substring(number.length - 4) else number
            // A 16-digit number ending in 1234 shows as 1234; a number of four characters or fewer
            // is shown whole.
            item.text = "${bank.bankName ?: ""} ($tail)"
            item.gravity = Gravity.CENTER_VERTICAL
            item.setPadding(padding, padding, padding, padding)
            item.setOnClickListener {
                dismiss()
                onBankSelected.invoke(bank)
            }
            // An empty bankList leaves the card with no rows.
            listLayout.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val scrollView = ScrollView(mActivity)
        scrollView.addView(listLayout)
        contentView = scrollView
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setWindowAlpha(0.6f)
        // The listener is registered before showAtCenter, so it is in place for the first dismiss.
        setOnDismissListener { setWindowAlpha(1f) }
        showAtCenter()
    }
}
