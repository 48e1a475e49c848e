/*
 * Builds a date-time picker from six wheels, year through second, all styled from one
 * PickerOptions. Year and month changes rebuild the day wheel's range through updateDays. setDate
 * positions the wheels from a Calendar, and getSelectedDate turns the wheel indexes back into a
 * Calendar. The submit and cancel buttons are told apart by their tags in onClick, which reports
 * to the matching listener and then dismisses.
 */
package com.ralsaren.cn.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.wheelview.adapter.NumericAdapter;
import com.ralsaren.cn.wheelview.callback.OnItemSelectedListener;
import com.ralsaren.cn.wheelview.config.PickerOptions;
import com.ralsaren.cn.wheelview.view.WheelView;

import java.util.Calendar;

/**
 * 年/月/日/时/分/秒选择器，打开时选中当前时间，确定时回调选中的时间
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    /**
     * The year wheel index is the year minus START_YEAR, so 2024 sits at index 124, and the wheel
     * covers 201 years.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minWheel;
    private WheelView secondWheel;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        // The options must be stored before initContent runs, because initContent reads them
        // throughout.
        this.pickerOptions = pickerOptions;
        initContent(pickerOptions.context);
    }

    private void initContent(Context context) {
        refreshCancelable();
        initViews();
        loadAnimations();
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);

        TextView tvTitle = (TextView) findView(R.id.tvTitle);
        Button btnSubmit = (Button) findView(R.id.btnSubmit);
        Button btnCancel = (Button) findView(R.id.btnCancel);
        // The tags let onClick tell the two buttons apart.
        btnSubmit.setTag("submit");
        btnCancel.setTag("cancel");
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // A null or empty option text falls back to the string resource, and an empty title clears
        // the title view.
        btnSubmit.setText(TextUtils.isEmpty(pickerOptions.submitText) ?
                context.getResources().getString(R.string.pickerview_submit) : pickerOptions.submitText);
        btnCancel.setText(TextUtils.isEmpty(pickerOptions.cancelText) ?
                context.getResources().getString(R.string.pickerview_cancel) : pickerOptions.cancelText);
        tvTitle.setText(TextUtils.isEmpty(pickerOptions.titleText) ? "" : pickerOptions.titleText);
        btnSubmit.setTextColor(pickerOptions.submitColor);
        btnCancel.setTextColor(pickerOptions.cancelColor);
        tvTitle.setTextColor(pickerOptions.titleColor);
        findView(R.id.timepicker).setBackgroundColor(pickerOptions.bgColor);

        // The last argument indexes pickerOptions.type, so the type array's order is year, month,
        // day, hour, minute, second.
        yearWheel = initWheel(R.id.year, START_YEAR, END_YEAR, 0);
        monthWheel = initWheel(R.id.month, 1, 12, 1);
        dayWheel = initWheel(R.id.day, 1, 31, 2);
        hourWheel = initWheel(R.id.hour, 0, 23, 3);
        minWheel = initWheel(R.id.min, 0, 59, 4);
        secondWheel = initWheel(R.id.second, 0, 59, 5);
        //年或月变了，日的范围跟着变
        OnItemSelectedListener dayRange = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        // Only the year and month wheels listen, so moving the day wheel never rebuilds the day
        // range.
        yearWheel.setOnItemSelectedListener(dayRange);
        monthWheel.setOnItemSelectedListener(dayRange);
        setTouchOutside(pickerOptions.cancelable);
        setDate(Calendar.getInstance());
    }

    private WheelView initWheel(int id, int min, int max, int typeIndex) {
        WheelView wheel = (WheelView) findView(id);
        wheel.setAdapter(new NumericAdapter(min, max));
        wheel.setCyclic(pickerOptions.cyclic);
        wheel.setGravity(pickerOptions.gravity);
        wheel.setTextSize(pickerOptions.textSize);
        wheel.setTextColorOut(pickerOptions.textColorOut);
        wheel.setTextColorCenter(pickerOptions.textColorCenter);
        wheel.setDividerColor(pickerOptions.dividerColor);
        wheel.setDividerType(pickerOptions.dividerType);
        wheel.setLineSpacingMultiplier(pickerOptions.lineSpacing);
        // A type array shorter than typeIndex + 1 hides the wheel, so the 3-entry PickerOptions
        // default hides hour, minute and second.
        wheel.setVisibility(pickerOptions.type.length > typeIndex && pickerOptions.type[typeIndex]
                ? View.VISIBLE : View.GONE);
        return wheel;
    }

    /**
     * 设置选中的时间
     */
    public void setDate(Calendar date) {
        yearWheel.setCurrentItem(date.get(Calendar.YEAR) - START_YEAR);
        // Calendar.MONTH is 0-based and the month wheel shows 1 to 12, so index 0 is January.
        monthWheel.setCurrentItem(date.get(Calendar.MONTH));
        // The day range is rebuilt for the new month before the day is set, so March 31 lands in a
        // 31-entry adapter rather than a shorter one left from an earlier month.
        updateDays();
        dayWheel.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel.setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        minWheel.setCurrentItem(date.get(Calendar.MINUTE));
        secondWheel.setCurrentItem(date.get(Calendar.SECOND));
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        // A cleared calendar is set to the first of the selected month, and getActualMaximum then
        // gives its length: 28 for February 2023, 29 for February 2024.
        month.set(yearWheel.getCurrentItem() + START_YEAR, monthWheel.getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // This keeps the selected day in range. For example, index 30 (the 31st) becomes 27 (the
        // 28th) when switching to February 2023.
        int day = Math.min(dayWheel.getCurrentItem(), days - 1);
        dayWheel.setAdapter(new NumericAdapter(1, days));
        dayWheel.setCurrentItem(day);
    }

    /**
     * 当前选中的时间；隐藏的滚轮仍按其选中项计入
     */
    public Calendar getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves the milliseconds at zero; the month and day indexes map back the
        // same way as in setDate.
        calendar.clear();
        calendar.set(yearWheel.getCurrentItem() + START_YEAR, monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minWheel.getCurrentItem(),
                secondWheel.getCurrentItem());
        return calendar;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals("submit")) {
            if (pickerOptions.timeSelectListener != null) {
                pickerOptions.timeSelectListener.onTimeSelect(getSelectedDate().getTime(), v);
            }
        } else if (tag.equals("cancel")) {
            if (pickerOptions.cancelListener != null) {
                pickerOptions.cancelListener.onClick(v);
            }
        }
        // The picker dismisses after either button, whether or not a listener is set.
        dismiss();
    }

    @Override
    public boolean isDialogMode() {
        return pickerOptions.dialogMode;
    }
}
