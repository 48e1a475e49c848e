/*
 * Pager adapter that draws one warehouse membership tier card per page and reports which action
 * the user chose. For each card, bindView picks the background, text colours and button background
 * from memberType. It shows the end date and tag only when memberStatus is 1, and prints capacity
 * in rounded-up units. The lazily computed indexLevel compares each card with the active tier and
 * yields a status code that sets the button text or hides the button. The same status code is
 * passed with the model to clickCallBack.
 */
package com.ralsaren.cn.ui.home.adapter

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BasePagerAdapter
import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.extend.clickWithTrigger
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.utils.DateUtils2
import kotlin.math.ceil

/**
 * 说明：仓库升级adapter
 */
class WareHouseUpGradeAdapter(context: Context, data: MutableList<WareHouseUpgradeBean.UpGradeMemberBase>, private val clickCallBack: (t: Int, model: WareHouseUpgradeBean.UpGradeMemberBase) -> Unit) : BasePagerAdapter<WareHouseUpgradeBean.UpGradeMemberBase>(context, data) {

    // 当前已开通的会员等级，没有开通时为0
    val indexLevel: Int by lazy {
        // Computed once on first access, so later changes to data do not update it. If several
        // items have memberStatus 1, the last one wins, and a null memberType on such an item
        // throws.
        var indexLevel = 0
        for (it in data) {
            if (it.memberStatus == 1) {
                indexLevel = it.memberType!!
            }
        }
        indexLevel
    }

    /**
     * Returning POSITION_NONE marks every page as changed, so a data refresh rebuilds all cards
     * instead of keeping old ones.
     */
    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }

    override fun bindView(view: View, model: WareHouseUpgradeBean.UpGradeMemberBase) {
        val isChinese = isChineseLocale()
        // Only memberType 1 and 2 have their own style. Any other value, including null, gets the
        // third style.
        when (model.memberType) {
            1 -> {
                view.findViewById<ImageView>(R.id.ivBg).setImageResource(R.mipmap.icon_ware_silver)
                setTextColors(view, ContextCompat.getColor(context, R.color.color_243256))
                view.findViewById<CustomTextView>(R.id.tvUpdate).setBackgroundResource(R.drawable.shape_corner25_solidffffff)
            }
            2 -> {
                view.findViewById<ImageView>(R.id.ivBg).setImageResource(R.mipmap.icon_ware_gold)
                setTextColors(view, ContextCompat.getColor(context, R.color.color_735A3A))
                view.findViewById<CustomTextView>(R.id.tvUpdate).setBackgroundResource(R.drawable.shape_corner25_solidffffff)
            }
            else -> {
                view.findViewById<ImageView>(R.id.ivBg).setImageResource(R.mipmap.icon_ware_platinum)
                // Only this style passes a separate button text colour. The other two reuse the
                // main colour through the default parameter.
                setTextColors(view, ContextCompat.getColor(context, R.color.color_DFD1AC), ContextCompat.getColor(context, R.color.color_462604))
                view.findViewById<CustomTextView>(R.id.tvUpdate).setBackgroundResource(R.mipmap.icon_ware_my_update1)
            }
        }
        // There is no fallback, so a null titleEn leaves the name blank outside Chinese locales.
        view.findViewById<CustomTextView>(R.id.tvName).text = if (isChinese) model.title else model.titleEn

        if (model.memberStatus == 1) {
            view.findViewById<CustomTextView>(R.id.tvDate).visibility = View.VISIBLE
            view.findViewById<CustomTextView>(R.id.tvDate).text = context.resources.getText(R.string.will_until).toString() + formatDate(model.endTime)
            view.findViewById<CustomTextView>(R.id.tvTag).visibility = View.VISIBLE
        } else {
            view.findViewById<CustomTextView>(R.id.tvDate).visibility = View.GONE
            view.findViewById<CustomTextView>(R.id.tvTag).visibility = View.GONE
        }

        // A null capacitySize sets the text to null, which clears any earlier value.
        view.findViewById<CustomTextView>(R.id.tvCapacity).text = model.capacitySize?.let { formatSize(it) }

        // Status codes are 0 buy, 1 upgrade, 2 renew and 3 hide. For example, with indexLevel 2 a
        // tier-3 card gets 1, a tier-1 card gets 3, and the tier-2 card gets 2 unless autopayType
        // is 1, which gives 3.
        var status = 3
        when (indexLevel) {
            0 -> status = 0
            // With tier 1 active, every other card offers an upgrade.
            1 -> {
                status = if (model.memberType == indexLevel) {
                    // An active tier with autopayType 1 needs no manual renewal, so its button is
                    // hidden.
                    if (model.autopayType == 1) 3 else 2
                } else {
                    1
                }
            }
            2 -> {
                status = if (model.memberType == indexLevel) {
                    if (model.autopayType == 1) 3 else 2
                } else if (model.memberType!! > indexLevel) {
                    1 // 该等级高于当前会员等级，显示去升级
                } else {
                    3
                }
            }
            else -> {
                // Above tier 2, only the active card can show a button, and only for renewal.
                status = if (model.memberType == indexLevel) {
                    if (model.autopayType == 1) 3 else 2
                } else { 3 }
            }
        }

        view.findViewById<CustomTextView>(R.id.tvUpdate).let {
            when (status) {
                0 -> {
                    it.visibility = View.VISIBLE
                    it.setText(R.string.buy_now)
                }

                1 -> {
                    it.visibility = View.VISIBLE
                    it.setText(R.string.go_update)
                }

                2 -> {
                    it.visibility = View.VISIBLE
                    it.setText(R.string.renew_now)
                }

                3 -> {
                    it.visibility = View.GONE
                }
            }
        }

        // The listener is set again on each bind, so it reports the status worked out in the
        // latest bind.
        view.findViewById<CustomTextView>(R.id.tvUpdate).clickWithTrigger(450L) {
            clickCallBack(status, model)
        }
    }

    // 设置字体颜色
    private fun setTextColors(view: View, color: Int, updateColor: Int = color) {
        // Only the button may take a different colour. The four labels always share the same one.
        view.findViewById<CustomTextView>(R.id.tvName).setTextColor(color)
        view.findViewById<CustomTextView>(R.id.tvDate).setTextColor(color)
        view.findViewById<CustomTextView>(R.id.tvTag).setTextColor(color)
        view.findViewById<CustomTextView>(R.id.tvCapacity).setTextColor(color)
        view.findViewById<CustomTextView>(R.id.tvUpdate).setTextColor(updateColor)
    }

    private fun formatDate(l: Long?): String {
        // A null endTime yields an empty string, so the date line shows only the prefix text.
        if (l.isNull()) {
            return ""
        }
        return DateUtils2.formatDate(l!!)
    }

    private fun isChineseLocale(): Boolean {
        // From API N this reads the first entry of the locale list; older versions read the single
        // locale. Only the language code is compared, so every Chinese region counts.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0].language == "zh"
        } else context.resources.configuration.locale.language == "zh"
    }

    // 规则：小于1024*1024显示KB，小于1024*1024*1024显示MB，否则显示GB，均向上取整
    private fun formatSize(l: Long): String {
        // For example, 1536 bytes is 1.5 KB and rounds up to 2KB, 1048576 bytes falls to the MB
        // branch as 1MB, and 0 gives 0KB.
        return when {
            l < 1024 * 1024 -> {
                "${ceil(l.toDouble() / 1024).toInt()}KB"
            }

            l < 1024 * 1024 * 1024 -> {
                "${ceil(l.toDouble() / 1024 / 1024).toInt()}MB"
            }

            else -> {
                "${ceil(l.toDouble() / 1024 / 1024 / 1024).toInt()}GB"
            }
        }
    }

    /**
     * Each page is inflated from this layout, and bindView looks up its views by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_warehouse_upgrade
    }
}
