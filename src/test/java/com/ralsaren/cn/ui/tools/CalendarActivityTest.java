/*
 * Opens CalendarActivity under a Simplified Chinese locale and checks the headers it fills, first
 * for today and then after a tap on day 15 of the current month. The two day helpers search the
 * calendar's view tree depth first for the first TextView whose text, up to its first line break,
 * is exactly the requested day.
 */
package com.ralsaren.cn.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.cn.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The calendar tool as the desktop's tile opens it: a tapped day shows its date and, in Chinese, its lunar date. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CalendarActivityTest {

    @Test
    public void aTappedDayShowsItsDateAndLunarDate() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)).setup().get();
        LocalDate today = new LocalDate();
        // Before any tap, the date header shows today with year, month and day unpadded, as joda's
        // getters return them.
        assertEquals(today.getYear() + "年" + today.getMonthOfYear() + "月" + today.getDayOfMonth() + "日", text(calendar, R.id.tvData));

        day(calendar, "15").performClick();
        assertEquals(today.getYear() + "年" + today.getMonthOfYear() + "月15日", text(calendar, R.id.tvData));
        assertEquals(today.getYear() + "年" + today.getMonthOfYear() + "月", text(calendar, R.id.tvResult));
        // The cell's second line is the lunar day that the description must end with.
        String lunarDay = day(calendar, "15").getText().toString().split("\n")[1];
        // The description must be three characters, the year marker, a month and the cell's lunar
        // day; the message argument prints the actual text if it fails.
        assertTrue(text(calendar, R.id.tvDesc), text(calendar, R.id.tvDesc).matches("...年.+月" + lunarDay));
    }

    private static String text(CalendarActivity calendar, int id) {
        return ((TextView) calendar.findViewById(id)).getText().toString();
    }

    /** The month grid's cell of this day (the day, then its lunar day on a second line). */
    private static TextView day(CalendarActivity calendar, String dayOfMonth) {
        return day(calendar.findViewById(R.id.miui10Calendar), dayOfMonth);
    }

    private static TextView day(View view, String dayOfMonth) {
        // The appended newline makes only a whole first line match: asking for "5" does not match
        // a cell starting "15\n", because "15\n" does not start with "5\n".
        if (view instanceof TextView && (((TextView) view).getText().toString() + "\n").startsWith(dayOfMonth + "\n")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = day(((ViewGroup) view).getChildAt(i), dayOfMonth);
                if (found != null) return found;
            }
        }
        // null lets the caller move on to the next sibling; the outermost call returns null when
        // no cell matches.
        return null;
    }
}
