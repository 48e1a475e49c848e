// Stand-in for NCalendar 5.x (com.necer): only the members the app calls.
package com.necer.utils;

import android.icu.util.ChineseCalendar;

import com.necer.entity.CalendarDate;
import com.necer.entity.Lunar;

import org.joda.time.LocalDate;

import java.util.TimeZone;

/**
 * Date helpers; the lunar date comes from ICU's ChineseCalendar.
 */
public class CalendarUtil {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** The date with its lunar date. */
    public static CalendarDate getCalendarDate(LocalDate localDate) {
        // Only localDate and lunar are set here; NCalendar's own getCalendarDate also fills
        // solarTerm, solarHoliday and lunarHoliday, which this stub leaves unset.
        CalendarDate calendarDate = new CalendarDate();
        calendarDate.localDate = localDate;
        calendarDate.lunar = getLunar(localDate);
        return calendarDate;
    }

    static Lunar getLunar(LocalDate localDate) {
        java.util.Calendar gregorian = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        gregorian.clear();
        gregorian.set(localDate.getYear(), localDate.getMonthOfYear() - 1, localDate.getDayOfMonth(), 12, 0, 0);
        ChineseCalendar chinese = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"));
        chinese.setTimeInMillis(gregorian.getTimeInMillis());

        int cycleYear = chinese.get(ChineseCalendar.YEAR); // 1..60, 1 = 甲子
        int month = chinese.get(ChineseCalendar.MONTH) + 1;
        int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;

        Lunar lunar = new Lunar();
        lunar.lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        lunar.lunarMonth = month;
        lunar.lunarDay = day;
        lunar.isLeap = leap;
        int index = (cycleYear - 1) % 60;
        lunar.chineseEra = "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
        lunar.animals = String.valueOf(ANIMALS.charAt(index % 12));
        lunar.lunarMonthStr = (leap ? "闰" : "") + MONTHS[month - 1] + "月";
        lunar.lunarDayStr = dayText(day);
        return lunar;
    }

    private static String dayText(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
    }
}
