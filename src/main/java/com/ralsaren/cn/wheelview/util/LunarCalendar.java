/*
 * Converts a lunar date to a Gregorian one by setting fields on an ICU ChineseCalendar and reading
 * its instant through an ICU GregorianCalendar.
 */
package com.ralsaren.cn.wheelview.util;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

import java.util.Calendar;

/**
 * 农历与公历换算（借助 ICU 的农历）
 */
public class LunarCalendar {

    /**
     * 农历年月日（月从 1 起，非闰月）换算成公历，返回 {年, 月(1起), 日, 是否闰年(1/0)}
     */
    public static int[] lunarToSolar(int year, int month, int monthDay) {
        ChineseCalendar lunar = new ChineseCalendar();
        // Clearing leaves the time of day at midnight in the default zone, which both calendars
        // share, so only the date carries over.
        lunar.clear();
        // ICU 的农历年从公元前 2637 年起算
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
        lunar.set(ChineseCalendar.MONTH, month - 1);
        // A leap month with the same number in that year is never chosen.
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, monthDay);
        GregorianCalendar solar = new GregorianCalendar();
        solar.setTimeInMillis(lunar.getTimeInMillis());
        int solarYear = solar.get(Calendar.YEAR);
        return new int[]{solarYear, solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH),
                solar.isLeapYear(solarYear) ? 1 : 0};
    }
}
