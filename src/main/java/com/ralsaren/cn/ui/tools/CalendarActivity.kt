/*
 * Shows a calendar with a localized week header and, whenever the selected date changes, writes
 * that date into text views below it. A lunar date is added only when isChinese() is true, both
 * inside the calendar cells and in tvDesc. The activity uses no MVP view or presenter, so both
 * factories return null and all work happens in initView.
 */
package com.ralsaren.cn.ui.tools

import android.annotation.SuppressLint
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.extend.isChinese
import com.necer.entity.Lunar
import com.necer.calendar.BaseCalendar
import com.necer.listener.OnCalendarChangedListener
import com.necer.utils.CalendarUtil
import kotlinx.android.synthetic.main.activity_calendar.*
import org.joda.time.LocalDate

class CalendarActivity : AnimBaseActivity<BaseView, BasePresenter<*>>() {


    override fun createViewInterface(): IBaseView? = null

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initView() {
        setContentView(R.layout.activity_calendar)
        // Seven labels in Sunday-to-Saturday order, read from string resources so they follow the
        // app locale.
        weekBar.days = arrayOf(
            getString(R.string.text_sun),
            getString(R.string.text_mon),
            getString(R.string.text_tue),
            getString(R.string.text_wed),
            getString(R.string.text_thu),
            getString(R.string.text_fri),
            getString(R.string.text_sat)
        )
        // In the non-Chinese case tvDesc is set to GONE, so it is removed from the layout and not
        // just hidden.
        if (isChinese()) {
            miui10Calendar.attrs.showLunar = true
            tvDesc.visibility = View.VISIBLE
        } else {
            miui10Calendar.attrs.showLunar = false
            tvDesc.visibility = View.GONE
        }

        miui10Calendar.setOnCalendarChangedListener(object : OnCalendarChangedListener {
            @SuppressLint("SetTextI18n")
            override fun onCalendarChange(
                baseCalendar: BaseCalendar?,
                year: Int,
                month: Int,
                localDate: LocalDate?
            ) {
                // If localDate is null, the safe call sets tvResult's text to null, and the else
                // branch clears the other two views.
                tvResult.text = localDate?.toString(getString(R.string.format_date_no_date))
                if (localDate != null) {
                    val lunar: Lunar = CalendarUtil.getCalendarDate(localDate).lunar
                    tvData.text =
                        localDate?.toString(getString(R.string.format_date_year_m_d))
                    // Joins era, zodiac animal, the 年 character, lunar month and lunar day; the
                    // text is set even when tvDesc is GONE.
                    tvDesc.text = lunar.chineseEra + lunar.animals + "年" + lunar.lunarMonthStr + lunar.lunarDayStr
                }else{
                    tvData.text = ""
                    tvDesc.text = ""
                }
            }
        })
    }


    override fun initData() {

    }
}
