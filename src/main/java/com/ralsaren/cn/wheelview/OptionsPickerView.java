/*
 * Picker built on BasePickerView whose wheels are a DateTimeWheels for day, hour and minute, set
 * up entirely from a PickerOptions. The constructor stores the options, then initContent runs the
 * base setup, inflates either the built-in layout with title and submit and cancel buttons or a
 * custom layout passed to layoutCallback, and creates the wheels inside optionspicker. Submit
 * sends the three current values to optionsListener unless all three are zero; in that case a
 * toast is shown and the picker stays open. Cancel notifies cancelListener and dismisses.
 */
package com.ralsaren.cn.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.util.ToastUtil;
import com.ralsaren.cn.R;
import com.ralsaren.cn.wheelview.config.PickerOptions;

public class OptionsPickerView extends BasePickerView implements View.OnClickListener {

    /**
     * Created in initWheels and read by every click, submit and setCurrentItems call.
     */
    private DateTimeWheels wheels;


    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        // Must be assigned before initContent, because initViews and isDialogMode read
        // pickerOptions.
        this.pickerOptions = pickerOptions;
        initContent(pickerOptions.context);
    }

    private void initContent(Context context) {
        // Runs before initViews has created any Dialog, so here it has no effect.
        refreshCancelable();
        // initViews creates contentContainer, which the inflation below fills; loadAnimations uses
        // the default bottom gravity.
        initViews();
        loadAnimations();
        if (pickerOptions.layoutCallback == null) {
            LayoutInflater.from(context)
                    .inflate(R.layout.pickerview_options, contentContainer);

            TextView tvTitle = (TextView) findView(R.id.tvTitle);
            RelativeLayout rv_topbar = (RelativeLayout) findView(R.id.rv_topbar);
            Button btnSubmit = (Button) findView(R.id.btnSubmit);
            Button btnCancel = (Button) findView(R.id.btnCancel);

            // onClick branches on these tags, not on view ids.
            btnSubmit.setTag("submit");
            btnCancel.setTag("cancel");
            btnSubmit.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnSubmit.setText(TextUtils.isEmpty(pickerOptions.submitText) ?
                    context.getResources().getString(R.string.pickerview_submit) : pickerOptions.submitText);
            btnCancel.setText(TextUtils.isEmpty(pickerOptions.cancelText) ?
                    context.getResources().getString(R.string.pickerview_cancel) : pickerOptions.cancelText);
            // A null or empty title shows as blank.
            tvTitle.setText(TextUtils.isEmpty(pickerOptions.titleText) ? "" : pickerOptions.titleText);

            //顶部标题
            btnSubmit.setTextColor(pickerOptions.submitColor);
            btnCancel.setTextColor(pickerOptions.cancelColor);
            tvTitle.setTextColor(pickerOptions.titleColor);
            rv_topbar.setBackgroundColor(Color.WHITE);
            //确定取消按钮大小
            btnSubmit.setTextSize(pickerOptions.buttonTextSize);
            btnCancel.setTextSize(pickerOptions.buttonTextSize);
            //标题
            tvTitle.setTextSize(pickerOptions.titleTextSize);
        } else {
            // A custom layout must still contain a LinearLayout with id optionspicker, since it is
            // looked up and cast below; no tags or click listeners are set on its views here.
            pickerOptions.layoutCallback.customLayout(
                    LayoutInflater.from(context).inflate(pickerOptions.layoutResId, contentContainer));
        }
        LinearLayout optionspicker = (LinearLayout) findView(R.id.optionspicker);
        optionspicker.setBackgroundColor(pickerOptions.bgColor);
        initWheels(optionspicker);
    }

    private void initWheels(LinearLayout wheelContainer) {
        // The wheels look up their day, hour and minute views inside optionspicker.
        wheels = new DateTimeWheels(wheelContainer, pickerOptions.type, pickerOptions.gravity, pickerOptions.textSize);
        // Must run before the styling calls below, since those dereference the wheels this call
        // creates.
        setWheelItems();
        wheels.setDividerType(pickerOptions.dividerType);
        // Labels are applied while lunar mode is still false, so they are always set here.
        wheels.setLabels(pickerOptions.dayLabel, pickerOptions.hourLabel, pickerOptions.minLabel);
        wheels.setTextXOffsets(pickerOptions.dayXOffset, pickerOptions.hourXOffset, pickerOptions.minXOffset);
        setTouchOutside(pickerOptions.cancelable);
        wheels.setCyclic(pickerOptions.cyclic);
        // Lunar mode is set after the wheels were built, so it affects only a later
        // setCurrentItems.
        wheels.setLunarMode(pickerOptions.lunarMode);
        wheels.setLineSpacing(pickerOptions.lineSpacing);
        wheels.setDividerColor(pickerOptions.dividerColor);
        wheels.setTextColorOut(pickerOptions.textColorOut);
        wheels.setTextColorCenter(pickerOptions.textColorCenter);
        wheels.setFocusableItems(pickerOptions.focusableItems);
    }

    /**
     * 设置选中项
     */
    private void setWheelItems() {
        // currentItems needs at least three entries; through setCurrentDate, entries 0, 1 and 2
        // land on the day, hour and minute wheels.
        int year = pickerOptions.currentItems[0];
        int month = pickerOptions.currentItems[1];
        int day = pickerOptions.currentItems[2];
        wheels.setCurrentDate(year, month, day);
    }


    @Override
    public void onClick(View v) {
        // Only the submit and cancel buttons of the built-in layout are registered here, and both
        // carry a tag.
        String tag = (String) v.getTag();
        if (tag.equals("submit")) {
            // Day 0, hour 0 and minute 0 together are rejected: a toast is shown and the early
            // return skips dismiss, so the picker stays open.
            if (wheels.getCurrentItems()[0] == 0 && wheels.getCurrentItems()[1] == 0 && wheels.getCurrentItems()[2] == 0) {
                ToastUtil.showToastResource(pickerOptions.context, R.string.text_choose_forbidden_words_time);
                return;
            }
            submit();
        } else if (tag.equals("cancel")) {
            if(pickerOptions.cancelListener!=null)
                pickerOptions.cancelListener.onClick(v);
        }
        // Reached after cancel and after a successful submit.
        dismiss();
    }

    /**
     * 点击可以回调
     */
    public void submit() {
        if (pickerOptions.optionsListener != null) {
            // Repeats the all-zero check for callers who call submit directly.
            if(wheels.getCurrentItems()[0] == 0 && wheels.getCurrentItems()[1] == 0 && wheels.getCurrentItems()[2] == 0) {
                return;
            }
            pickerOptions.optionsListener.onOptionsSelect(wheels.getCurrentItems()[0],
                    wheels.getCurrentItems()[1],
                    wheels.getCurrentItems()[2],contentView);
        }
    }

    /**
     * 设置选中项
     */
    public void setCurrentItems(int[] options1) {
        // The array is stored by reference and the wheels are rebuilt from it, using lunar mode if
        // it is now set.
        pickerOptions.currentItems = options1;
        setWheelItems();
    }

    @Override
    public boolean isDialogMode() {
        // Decides between Dialog and decor-view overlay for the whole life of the picker.
        return pickerOptions.dialogMode;
    }
}
