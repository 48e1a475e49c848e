/*
 * Shows a popup that offers warehouse payment items and passes the chosen item to `clickCallback`
 * when confirm is tapped. With type 1 it builds up to two rows: one for the config whose
 * `renewalType` is 1, and one for the rest. The user switches between those rows. Any other type
 * shows a single upgrade row built from the first item. `selectedType` decides which row is
 * highlighted, and `selectedConfig` holds what confirm sends. The row binders and click handlers
 * write both during init, which ends by showing the popup.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup

class WareHouseUpgradePopup(private val mActivity: Activity,
                            type: Int,
                            private val items: List<WareHouseUpgradeBean.PayItemConfig>,
                            titleText: String,
                            private val clickCallback: (WareHouseUpgradeBean.PayItemConfig?) -> Unit
) : BasePopup(mActivity) {

    /**
     * 0 means the first (renewal) row and 1 the second. Starting at 0 makes the first row
     * highlighted at first.
     */
    private var selectedType: Int = 0
    /**
     * Set during init by `bindItem` or `addSingleItem` and replaced on row taps. If nothing set
     * it, `clickCallback` receives null.
     */
    private var selectedConfig: WareHouseUpgradeBean.PayItemConfig? = null

    init {
        val view = inflateView(R.layout.popu_update_warehouse)
        val tvTitle: CustomTextView = view.findViewById(R.id.tvTitle)

        tvTitle.text = titleText

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = rootHeight
        isFocusable = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#4D000000")))

        val ivClose: View = view.findViewById(R.id.ivClose)
        // 防止重复点击：450 毫秒内只响应一次，Checkable 的视图不受限制
        ivClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivClose.getLastClickTime() > 450L || ivClose is Checkable) {
                ivClose.setLastClickTime(currentTimeMillis)
                dismiss()
            }
        }

        // Both branches fill the same `llGroup` container; only type 1 gives the user a choice
        // between rows.
        if (type == 1) {
            val group: LinearLayout = view.findViewById(R.id.llGroup)
            addItems(group)
        } else {
            val group: LinearLayout = view.findViewById(R.id.llGroup)
            addSingleItem(group)
        }

        val tvConfirm: CustomTextView = view.findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvConfirm.getLastClickTime() > 450L || tvConfirm is Checkable) {
                tvConfirm.setLastClickTime(currentTimeMillis)
                // The callback runs before dismiss and receives whatever `selectedConfig` holds at
                // the moment of the tap.
                clickCallback(selectedConfig)
                dismiss()
            }
        }
        val tvConfirmText = if (type == 1) R.string.buy_now else R.string.go_update
        tvConfirm.text = mActivity.getText(tvConfirmText)

        isOutsideTouchable = true
        showWithAnimation()
    }


    /**
     * Checks only the language code of the primary locale, so every Chinese region variant gets
     * the Chinese title and description.
     */
    private fun isChinese(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.resources.configuration.locales[0].language == "zh"
        } else {
            activity.resources.configuration.locale.language == "zh"
        }
    }

    /**
     * `group` is the renewal row and `group2` the upgrade row. The row matching `selectedType`
     * gets the blue background and the other gets the plain one.
     */
    private fun updateItemBackgrounds(group: View, group2: View) {

        if (selectedType == 0) {
            group.findViewById<ImageView>(R.id.ivUpDate1)
                    .setImageResource(R.mipmap.icon_warehouse_update_itembg_blue)
            group2.findViewById<ImageView>(R.id.ivUpDate1)
                    .setImageResource(R.mipmap.icon_warehouse_update_itembg)
        } else {
            group.findViewById<ImageView>(R.id.ivUpDate1)
                    .setImageResource(R.mipmap.icon_warehouse_update_itembg)
            group2.findViewById<ImageView>(R.id.ivUpDate1)
                    .setImageResource(R.mipmap.icon_warehouse_update_itembg_blue)
        }
    }

    /**
     * The cast holds only after the row has been added to the `LinearLayout`, because rows are
     * inflated without a parent. Call this after `addView`.
     */
    private fun setItemBottomMargin(itemView: View) {
        val layoutParams = itemView.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = DensityUtils.dipToPx(mActivity, 8f)

    }

    private fun addItems(group: ViewGroup) {

        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_popu_update_warehouse, null)
        val itemView2 = LayoutInflater.from(mActivity).inflate(R.layout.item_popu_update_warehouse, null)

        var renewalGoodsConfig: WareHouseUpgradeBean.PayItemConfig? = null
        var upGoodsConfig: WareHouseUpgradeBean.PayItemConfig? = null

        // A null or non-1 `renewalType` counts as an upgrade item. If several items fall in the
        // same bucket, each one rebinds the same row, so the last one wins.
        items.forEach {
            if (it.renewalType == null || it.renewalType != 1) {
                upGoodsConfig = it
                bindItem(it, itemView2)
            } else {
                renewalGoodsConfig = it
                bindItem(it, itemView)
            }
        }

        updateItemBackgrounds(itemView, itemView2)

        // Tapping the row that is already selected changes nothing. Only a switch updates the
        // backgrounds and `selectedConfig`.
        itemView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - itemView.getLastClickTime() > 450L || itemView is Checkable) {
                itemView.setLastClickTime(currentTimeMillis)
                if (selectedType != 0) {
                    selectedType = 0
                    updateItemBackgrounds(itemView, itemView2)

                    selectedConfig = renewalGoodsConfig
                }
            }
        }

        itemView2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - itemView2.getLastClickTime() > 450L || itemView2 is Checkable) {
                itemView2.setLastClickTime(currentTimeMillis)
                if (selectedType != 1) {
                    selectedType = 1
                    updateItemBackgrounds(itemView, itemView2)

                    selectedConfig = upGoodsConfig
                }
            }
        }

        // Clears any earlier rows in the container before these two are added.
        group.removeAllViews()
        group.addView(itemView)
        group.addView(itemView2)
        setItemBottomMargin(itemView)
        setItemBottomMargin(itemView2)

        // 没有对应配置的项隐藏
        if (renewalGoodsConfig.isNull()) itemView.visibility = View.GONE
        if (upGoodsConfig.isNull()) itemView2.visibility = View.GONE
    }


    private fun bindItem(config: WareHouseUpgradeBean.PayItemConfig, itemView: View) {
        itemView.findViewById<CustomTextView>(R.id.tvName1).text =
                if (isChinese()) config.title else config.titleEn
        itemView.findViewById<CustomTextView>(R.id.tvDes1).text =
                if (isChinese()) config.descript else config.descriptEn
        itemView.findViewById<CustomTextView>(R.id.tvPrice1).text = config.currentPrice.toString()
        itemView.findViewById<CustomTextView>(R.id.tvOldPrice).text = config.price.toString()

        // For non-recommended items, the per-month price is shown and `selectedConfig` is set
        // here. Until the user taps a row, confirm therefore sends the last such item bound.
        // `currentPrice` must be non-null in this branch. Example: `currentPrice` 100 gives
        // 100*10=1000, then 1000/12=83 by integer division, then 83/10f=8.3, shown as 8.3 followed
        // by the month text. Any fraction in `currentPrice` is dropped first by `toInt`.
        if (config.recommendCode != 1) {
            itemView.findViewById<CustomTextView>(R.id.tvUnitPrice).text =
                    "${config.currentPrice!!.toFloat().toInt() * 10 / 12 / 10f}/" +
                            itemView.context.resources.getText(R.string.month)
            selectedConfig = config
        } else {
            itemView.findViewById<Group>(R.id.groupUnit).visibility = View.GONE
        }
    }

    /**
     * Requires `items` to hold at least one element, because it reads `items[0]`. The row shows
     * only the update group, with `ytb` as the price and the formatted end date.
     */
    private fun addSingleItem(group: ViewGroup) {

        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_popu_update_warehouse, null)
        itemView.findViewById<Group>(R.id.groupUnit).visibility = View.GONE
        itemView.findViewById<Group>(R.id.groupBuy).visibility = View.GONE
        itemView.findViewById<Group>(R.id.groupUpdate).visibility = View.VISIBLE


        selectedConfig = items[0]

        itemView.findViewById<CustomTextView>(R.id.tvPrice2).text = items[0].ytb
        itemView.findViewById<CustomTextView>(R.id.tvDes1).text =
                "${activity.resources.getText(R.string.will_until)}:${formatEndTime(items[0].endTime)}"
        itemView.findViewById<CustomTextView>(R.id.tvName1).text = if (isChinese()) items[0].title else items[0].titleEn


        group.removeAllViews()
        group.addView(itemView)
        setItemBottomMargin(itemView)
    }

    /**
     * Returns an empty string for null and otherwise the `DateUtils` text. The `!!` is reached
     * only after the null check.
     */
    private fun formatEndTime(time: Long?): String {
        return if (time.isNull()) "" else {
            DateUtils.getStringDate(time!!)
        }
    }

    companion object
}
