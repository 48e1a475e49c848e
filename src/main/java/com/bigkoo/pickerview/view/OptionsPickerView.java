/*
 * Shows up to three linked option wheels and reports the chosen indices. The constructor stores
 * the PickerOptions from the builder, and initView applies them once: it runs the base setup and
 * inflates the configured layout into contentContainer. It then either wires a default title bar
 * or hands the layout to a custom listener, and creates WheelOptions over the optionspicker
 * container, pushing every wheel setting to it. setPicker later supplies the data and labels. A
 * submit click reads the current wheel indices and passes them to the select listener, and the
 * picker is then dismissed.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    private WheelOptions<T> wheelOptions;
    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        // Must be assigned before initView, which reads mPickerOptions throughout.
        mPickerOptions = pickerOptions;
        initView(pickerOptions.context);

    }


    private void initView(Context context) {
        setDialogOutSideCancelable();
        initViews();
        initAnim();
        initEvents();
        // Without a custom listener the layout must provide tvTitle, rv_topbar, btnSubmit and
        // btnCancel, because each one is cast and configured without a null check.
        if (mPickerOptions.customListener == null) {
            LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, contentContainer);

            // -----确定和取消按钮
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            RelativeLayout rv_topbar = (RelativeLayout) findViewById(R.id.rv_topbar);

            Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
            Button btnCancel = (Button) findViewById(R.id.btnCancel);
            // These tags are how onClick tells the two buttons apart.
            btnSubmit.setTag("submit");
            btnCancel.setTag("cancel");
            btnSubmit.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            // A null or empty text falls back to the library's default submit or cancel string; a
            // null or empty title shows as blank.
            btnSubmit.setText(TextUtils.isEmpty(mPickerOptions.textContentConfirm) ? context.getResources().getString(R.string.pickerview_submit) : mPickerOptions.textContentConfirm);
            btnCancel.setText(TextUtils.isEmpty(mPickerOptions.textContentCancel) ? context.getResources().getString(R.string.pickerview_cancel) : mPickerOptions.textContentCancel);
            tvTitle.setText(TextUtils.isEmpty(mPickerOptions.textContentTitle) ? "" : mPickerOptions.textContentTitle);
            //顶部文字颜色
            btnSubmit.setTextColor(mPickerOptions.textColorConfirm);
            btnCancel.setTextColor(mPickerOptions.textColorCancel);
            tvTitle.setTextColor(mPickerOptions.textColorTitle);
            //顶部栏背景颜色
            rv_topbar.setBackgroundColor(mPickerOptions.bgColorTitle);

            btnSubmit.setTextSize(mPickerOptions.textSizeSubmitCancel);
            btnCancel.setTextSize(mPickerOptions.textSizeSubmitCancel);
            tvTitle.setTextSize(mPickerOptions.textSizeTitle);

        } else {
            // With a custom listener the default buttons are not wired here, so any submit or
            // cancel behaviour comes from the listener's own code.
            mPickerOptions.customListener.customLayout(LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, contentContainer));
        }
        // ----转轮
        final LinearLayout optionspicker = (LinearLayout) findViewById(R.id.optionspicker);
        optionspicker.setBackgroundColor(mPickerOptions.bgColorWheel);

        // The wheel container is looked up after both branches, so any layout used needs an
        // optionspicker LinearLayout.
        wheelOptions = new WheelOptions<>(optionspicker, mPickerOptions.isRestoreItem);
        if (mPickerOptions.optionsSelectChangeListener != null) {
            wheelOptions.setOptionsSelectChangeListener(mPickerOptions.optionsSelectChangeListener);
        }

        wheelOptions.setItemsVisible(mPickerOptions.itemsVisibleCount);
        wheelOptions.setTextXOffset(mPickerOptions.textXOffset);
        wheelOptions.setTextContentSize(mPickerOptions.textSizeContent);
        // Initial selected indices are set here, before setPicker supplies any data.
        wheelOptions.setCurrentItems(mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3);
        // Called after the single offset above, this time with the three per-wheel offsets.
        wheelOptions.setTextXOffset(mPickerOptions.xOffsetOne, mPickerOptions.xOffsetTwo, mPickerOptions.xOffsetThree);

        wheelOptions.setCyclic(mPickerOptions.cyclic1, mPickerOptions.cyclic2, mPickerOptions.cyclic3);

        wheelOptions.setTypeface(mPickerOptions.font);

        setOutSideCancelable(mPickerOptions.cancelable);

        //分割线颜色
        wheelOptions.setDividerColor(mPickerOptions.dividerColor);
        wheelOptions.setDividerType(mPickerOptions.dividerType);
        //分割线之间的文字上下间距
        wheelOptions.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier);
        //设置选中项文字颜色
        wheelOptions.setTextColorCenter(mPickerOptions.textColorCenter);
        //设置没被选中的项文字颜色
        wheelOptions.setTextColorOut(mPickerOptions.textColorOut);

        wheelOptions.isCenterLabel(mPickerOptions.isCenterLabel);
    }


    /**
     * 设置标签
     */
    private void applyLabels() {
        // Called from setPicker after the data is set, so the labels are applied again each time
        // new data arrives.
        if (wheelOptions != null) {
            wheelOptions.setLabels(mPickerOptions.label1, mPickerOptions.label2, mPickerOptions.label3);
        }
    }


    public void setPicker(List<T> options1Items) {
        // Single-level picker: the second and third lists are passed as null.
        setPicker(options1Items, null, null);
    }


    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        // 只更新了 wheelOptions 未更新 b
        wheelOptions.setPicker(options1Items, options2Items, options3Items);
        applyLabels();
    }

    @Override
    public void onClick(View v) {
        // Submit reports the indices, and cancel calls cancelListener if one is set; in both cases
        // the picker is dismissed afterwards.
        String tag = (String) v.getTag();
        if (tag.equals("submit")) {
            returnData();
        } else if (tag.equals("cancel")) {
            if (mPickerOptions.cancelListener != null) {
                mPickerOptions.cancelListener.onClick(v);
            }
        }
        dismiss();
    }

    /**
     * 返回数据
     */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // The three indices are read from positions 0, 1 and 2 of the array, and clickView, a
            // field of the base class, is passed along with them.
            int[] optionsCurrentItems = wheelOptions.getCurrentItems();
            mPickerOptions.optionsSelectListener.onOptionsSelect(optionsCurrentItems[0],
                    optionsCurrentItems[1], optionsCurrentItems[2], clickView);
        }
    }

    @Override
    public boolean isDialog() {
        return mPickerOptions.isDialog;
    }
}
