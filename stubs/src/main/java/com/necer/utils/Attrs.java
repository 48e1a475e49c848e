// Stand-in for NCalendar 5.x (com.necer): only the members the app calls.
package com.necer.utils;

/**
 * Display settings of a calendar.
 */
public class Attrs {
    /** Whether the lunar day is drawn under each date. */
    public boolean showLunar = true;
    public int solarTextColor = 0xFF333333;
    public int selectedTextColor = 0xFFFFFFFF;
    public int lunarTextColor = 0xFF999999;
}
