// Stand-in for NCalendar 5.x (com.necer): only the members the app calls.
package com.necer.entity;

import org.joda.time.LocalDate;

/**
 * A solar date with its lunar date.
 */
public class CalendarDate {
    public LocalDate localDate;
    public Lunar lunar;
}
