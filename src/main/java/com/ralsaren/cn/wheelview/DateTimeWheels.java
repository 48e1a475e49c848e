/*
 * Manages three WheelViews for day, hour and minute, found by id inside rootView: it fills them
 * with numeric adapters, sets their positions, shows or hides each one from a three-element flags
 * array, and pushes text and divider styling to all three. setDateTime, reached through
 * setCurrentDate, builds the wheels and must run before any label, styling or offset setter, since
 * those dereference the wheel fields. In solar mode the day wheel covers dayMin..dayMax, hours
 * 0..23 and minutes 0..59, and getCurrentItems turns wheel positions back into values. In lunar
 * mode the date first goes through LunarCalendar and the day wheel is positioned from a 1-based
 * day.
 */
package com.ralsaren.cn.wheelview;

import android.view.View;

import com.ralsaren.cn.R;
import com.ralsaren.cn.wheelview.adapter.NumericAdapter;
import com.ralsaren.cn.wheelview.callback.ChangeListener;
import com.ralsaren.cn.wheelview.callback.OnItemSelectedListener;
import com.ralsaren.cn.wheelview.util.LunarCalendar;
import com.ralsaren.cn.wheelview.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeWheels {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minWheel;

    private View rootView;
    /**
     * Index 0 is the day wheel, 1 the hour wheel and 2 the minute wheel; the array must have
     * exactly three entries.
     */
    private boolean[] visibleFlags;
    /**
     * Day values passed to the adapter; getCurrentItems adds dayMin to the wheel position to get
     * the value back.
     */
    private int dayMin = 0;
    private int dayMax = 7;
    private int dayStep = 1;

    private int startOffset = 0;
    /**
     * Read by setDateTime and setLabels at call time; changing it does not rebuild wheels that
     * already exist.
     */
    private boolean lunarMode = false;
    private int gravity;
    private int textSize;

    private float lineSpacing;
    private WheelView.DividerType dividerType;
    private int dividerColor;

    private int textColorOut;
    private int textColorCenter;
    private ChangeListener changeListener;

    /**
     * type is stored by reference and not checked until setDateTime runs.
     */
    public DateTimeWheels(View rootView, boolean type[], int gravity, int textSize) {
        this.rootView = rootView;
        this.visibleFlags = type;
        this.gravity = gravity;
        this.textSize = textSize;
    }

    /**
     * 设置是否农历日期
     */
    public void setLunarMode(boolean lunarMode) {
        // Takes effect only on later setDateTime and setLabels calls.
        this.lunarMode = lunarMode;
    }

    /**
     * 设置当前时间
     */
    public void setCurrentDate(int year, int month, int day) {
        // Arguments move over by two places: year becomes the day, month the hour and day the
        // minute. Example: setCurrentDate(2, 5, 30) in solar mode selects day item 2, hour 5 and
        // minute 30.
        setDateTime(0, 0, year, month, day, 0);
    }

    /**
     * 设置日期时间
     */
    public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        if (lunarMode) {
            // month + 1 turns the 0-based month into the 1-based one LunarCalendar takes, and
            // solar[1] - 1 turns the result back; solar[3] == 1 becomes the leap flag.
            int[] solar = LunarCalendar.lunarToSolar(year, month + 1, day);
            setLunarDateTime(solar[0], solar[1] - 1, solar[2], solar[3] == 1, hour, minute, second);
        } else {
            setSolarDateTime(year, month, day, hour, minute, second);
        }
    }

    private void setLunarDateTime(int year, int monthOfYear, int dayOfMonth,
                                  boolean isLeapYear, int hour, int minute, int second) {
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        // The label is cleared in lunar mode, and setLabels returns early in that mode, so it
        // stays empty.
        dayWheel.setLabel("");
        dayWheel.setAdapter(new NumericAdapter(dayMin, dayMax));
        // In lunar mode the day is 1-based, so day 1 maps to item 0. The day wheel uses the same
        // dayMin..dayMax adapter as in solar mode.
        dayWheel.setCurrentItem(dayOfMonth - 1);
        dayWheel.setGravity(gravity);

        hourWheel = (WheelView) rootView.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericAdapter(0, 23));
        hourWheel.setCurrentItem(hour);
        hourWheel.setGravity(gravity);

        minWheel = (WheelView) rootView.findViewById(R.id.min);
        minWheel.setAdapter(new NumericAdapter(0, 59));
        minWheel.setCurrentItem(minute);
        minWheel.setGravity(gravity);

        //添加联动
        bindItemListener(dayWheel);
        // Each wheel reports any selection to the same changeListener.
        bindItemListener(hourWheel);
        bindItemListener(minWheel);

        // 根据 type 设置各滚轮是否显示
        if (visibleFlags.length != 3) {
            // Thrown only after all three wheels are configured and bound.
            throw new RuntimeException("type[] length is not 3");
        }

        // GONE, unlike INVISIBLE, also removes the wheel from layout.
        dayWheel.setVisibility(visibleFlags[0] ? View.VISIBLE : View.GONE);
        hourWheel.setVisibility(visibleFlags[1] ? View.VISIBLE : View.GONE);
        minWheel.setVisibility(visibleFlags[2] ? View.VISIBLE : View.GONE);

        // Only text size is applied here; colours, divider and line spacing come from their own
        // setters, which need the wheels built first.
        applyTextSize();
    }

    private void setSolarDateTime(int year, int monthOfYear, int dayOfMonth, int hour, int minute, int second) {
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        dayWheel.setAdapter(new NumericAdapter(dayMin, dayMax));
        // Unlike lunar mode there is no - 1: the day is used directly as the wheel position.
        // Example: dayOfMonth 3 selects item 3, and getCurrentItems returns 3 + dayMin = 3.
        dayWheel.setCurrentItem(dayOfMonth);
        // setCustom(true) is set on all three wheels in solar mode; the lunar path never calls it.
        dayWheel.setCustom(true);
        dayWheel.setGravity(gravity);

        hourWheel = (WheelView) rootView.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericAdapter(0, 23));
        hourWheel.setCustom(true);
        hourWheel.setCurrentItem(hour);
        hourWheel.setGravity(gravity);

        minWheel = (WheelView) rootView.findViewById(R.id.min);
        minWheel.setAdapter(new NumericAdapter(0, 59));
        minWheel.setCustom(true);
        minWheel.setCurrentItem(minute);
        minWheel.setGravity(gravity);

        //添加联动
        bindItemListener(dayWheel);
        bindItemListener(hourWheel);
        bindItemListener(minWheel);

        // 根据 type 设置各滚轮是否显示
        if (visibleFlags.length != 3) {
            // Thrown only after all three wheels are configured and bound.
            throw new IllegalArgumentException("type[] length is not 3");
        }

        dayWheel.setVisibility(visibleFlags[0] ? View.VISIBLE : View.GONE);
        hourWheel.setVisibility(visibleFlags[1] ? View.VISIBLE : View.GONE);
        minWheel.setVisibility(visibleFlags[2] ? View.VISIBLE : View.GONE);

        applyTextSize();
    }

    /**
     * Returns values in day, hour, minute order. Hour and minute positions equal their values
     * because those adapters start at 0; the day adds dayMin.
     */
    public Integer[] getCurrentItems() {
        Integer[] currentItems = new Integer[]{
                dayWheel.getCurrentItem() + dayMin, hourWheel.getCurrentItem(), minWheel.getCurrentItem()
        };
        return currentItems;
    }

    private void bindItemListener(WheelView view) {
        // changeListener is read when binding, so it must be set before setDateTime runs; if it is
        // null, no selection listener is attached.
        if (changeListener != null) {
            view.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    changeListener.onChanged();
                }
            });
        }
    }

    /**
     * 设置文字大小
     */
    private void applyTextSize() {
        // Like the other apply methods, this needs all three wheels built.
        dayWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minWheel.setTextSize(textSize);
    }

    /**
     * 设置外部字体颜色
     */
    private void applyTextColorOut() {
        dayWheel.setTextColorOut(textColorOut);
        hourWheel.setTextColorOut(textColorOut);
        minWheel.setTextColorOut(textColorOut);
    }

    /**
     * 设置中间选中字体颜色
     */
    private void applyTextColorCenter() {
        dayWheel.setTextColorCenter(textColorCenter);
        hourWheel.setTextColorCenter(textColorCenter);
        minWheel.setTextColorCenter(textColorCenter);
    }

    /**
     * 设置分割线的颜色
     */
    private void applyDividerColor() {
        dayWheel.setDividerColor(dividerColor);
        hourWheel.setDividerColor(dividerColor);
        minWheel.setDividerColor(dividerColor);
    }

    /**
     * 设置分割线的类型
     */
    private void applyDividerType() {
        dayWheel.setDividerType(dividerType);
        hourWheel.setDividerType(dividerType);
        minWheel.setDividerType(dividerType);
    }

    /**
     * 设置行间距倍数
     */
    private void applyLineSpacing() {
        dayWheel.setLineSpacingMultiplier(lineSpacing);
        hourWheel.setLineSpacingMultiplier(lineSpacing);
        minWheel.setLineSpacingMultiplier(lineSpacing);
    }

    public void setLabels(String day, String hour, String min) {
        // In lunar mode the labels are left as they are; elsewhere a null argument falls back to a
        // string resource.
        if (lunarMode) {
            return;
        }
        if (day != null) {
            dayWheel.setLabel(day);
        } else {
            dayWheel.setLabel(rootView.getContext().getString(R.string.pickerview_sky));
        }
        if (hour != null) {
            hourWheel.setLabel(hour);
        } else {
            hourWheel.setLabel(rootView.getContext().getString(R.string.pickerview_small_hours));
        }
        if (min != null) {
            minWheel.setLabel(min);
        } else {
            minWheel.setLabel(rootView.getContext().getString(R.string.pickerview_small_minutes));
        }
    }


    public void setTextXOffsets(int dayOffset, int hourOffset, int minOffset) {
        // Each wheel gets its own horizontal text offset.
        dayWheel.setTextXOffset(dayOffset);
        hourWheel.setTextXOffset(hourOffset);
        minWheel.setTextXOffset(minOffset);
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minWheel.setCyclic(cyclic);
    }

    /**
     * 设置行间距倍数
     */
    public void setLineSpacing(float lineSpacing) {
        // Stored, then pushed to all three wheels at once, so the wheels must already exist.
        this.lineSpacing = lineSpacing;
        applyLineSpacing();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        applyDividerColor();
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        applyDividerType();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        applyTextColorCenter();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        applyTextColorOut();
    }

    public void setFocusableItems(boolean focusableItems) {
        // Needs the wheels built, like the other setters.
        dayWheel.setItemsFocusable(focusableItems);
        hourWheel.setItemsFocusable(focusableItems);
        minWheel.setItemsFocusable(focusableItems);
    }
}
