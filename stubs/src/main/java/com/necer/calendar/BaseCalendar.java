// Stand-in for NCalendar 5.x (com.necer): only the members the app calls.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.listener.OnCalendarChangedListener;
import com.necer.utils.Attrs;
import com.necer.utils.CalendarUtil;

import org.joda.time.LocalDate;

/**
 * A month grid, Sunday first. Tapping a date selects it; the listener is told of the shown year
 * and month and the selected date after each change (and once when set, for today).
 */
public class BaseCalendar extends LinearLayout {

    protected final Attrs attrs = new Attrs();
    private final GridLayout grid;
    private OnCalendarChangedListener onCalendarChangedListener;
    private LocalDate pageMonth;
    private LocalDate selectedDate;

    public BaseCalendar(Context context) {
        this(context, null);
    }

    public BaseCalendar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        // This is one fixed grid, so the month changes only through jumpDate, toNextPager and
        // toLastPager, whereas NCalendar's calendars page between months by swiping.
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        selectedDate = new LocalDate();
        pageMonth = selectedDate.withDayOfMonth(1);
        buildPage();
    }

    public Attrs getAttrs() {
        return attrs;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
        notifyChanged();
    }

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    /** Selects the date and shows its month. */
    public void jumpDate(String formatDate) {
        jumpDate(new LocalDate(formatDate));
    }

    public void jumpDate(LocalDate date) {
        selectedDate = date;
        pageMonth = date.withDayOfMonth(1);
        buildPage();
        notifyChanged();
    }

    public void toToday() {
        jumpDate(new LocalDate());
    }

    public void toNextPager() {
        pageMonth = pageMonth.plusMonths(1);
        selectedDate = pageMonth;
        buildPage();
        notifyChanged();
    }

    public void toLastPager() {
        pageMonth = pageMonth.minusMonths(1);
        selectedDate = pageMonth;
        buildPage();
        notifyChanged();
    }

    private void notifyChanged() {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(this, pageMonth.getYear(), pageMonth.getMonthOfYear(), selectedDate);
        }
    }

    private void buildPage() {
        grid.removeAllViews();
        // Weeks always start on Sunday in this stub, whereas NCalendar lets the first day of the
        // week be set.
        int offset = pageMonth.getDayOfWeek() % 7; // joda: Monday 1 .. Sunday 7
        int days = pageMonth.dayOfMonth().getMaximumValue();
        int cell = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < offset + days; i++) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cell;
            params.height = cell;
            if (i >= offset) {
                final LocalDate date = pageMonth.plusDays(i - offset);
                String label = String.valueOf(date.getDayOfMonth());
                if (attrs.showLunar) {
                    label += "\n" + CalendarUtil.getCalendarDate(date).lunar.lunarDayStr;
                }
                text.setText(label);
                boolean selected = date.equals(selectedDate);
                text.setSelected(selected);
                text.setTextColor(selected ? attrs.selectedTextColor : attrs.solarTextColor);
                if (selected) {
                    text.setBackgroundColor(0xFFF95F5B);
                }
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedDate = date;
                        buildPage();
                        notifyChanged();
                    }
                });
            }
            grid.addView(text, params);
        }
    }
}
