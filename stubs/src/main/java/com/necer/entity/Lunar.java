// Stand-in for NCalendar 5.x (com.necer): only the members the app calls.
package com.necer.entity;

/**
 * A date of the Chinese lunar calendar, as text.
 */
public class Lunar {
    /** Year of the sexagenary cycle, e.g. 甲子. */
    public String chineseEra;
    /** Zodiac animal of the year, e.g. 鼠. */
    public String animals;
    /** Month, e.g. 正月 or 闰四月. */
    public String lunarMonthStr;
    /** Day, e.g. 初一. */
    public String lunarDayStr;
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public boolean isLeap;
}
