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

import java.util.List;

public class OptionsPickerView<T> extends a_2 implements View.OnClickListener {

    private c<T> wheelOptions;
    public OptionsPickerView(com.bigkoo.pickerview.c.a_2 pickerOptions) {
        super(pickerOptions.x);
        b = pickerOptions;
        initView(pickerOptions.x);

    }


    private void initView(Context context) {
        h();
        a();
        b();
        c();
        // Without a custom listener the layout must hold tvTitle, rv_topbar, btnSubmit and
        // btnCancel; a missing id fails on first use.
        if (b.d == null) {
            LayoutInflater.from(context).inflate(b.u, a);

            // -----确定和取消按钮
            TextView tvTitle = (TextView) a(R.id.tvTitle);
            RelativeLayout rv_topbar = (RelativeLayout) a(R.id.rv_topbar);

            Button btnSubmit = (Button) a(R.id.btnSubmit);
            Button btnCancel = (Button) a(R.id.btnCancel);
            // onClick dispatches on these exact tag strings, so both places must change together.
            btnSubmit.setTag("submit");
            btnCancel.setTag("cancel");
            btnSubmit.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            // Null or empty texts fall back to the library's string resources; the title falls
            // back to "".
            btnSubmit.setText(TextUtils.isEmpty(b.y) ? context.getResources().getString(R.string.pickerview_submit) : b.y);
            btnCancel.setText(TextUtils.isEmpty(b.z) ? context.getResources().getString(R.string.pickerview_cancel) : b.z);
            tvTitle.setText(TextUtils.isEmpty(b.A) ? "" : b.A);
            //顶部文字颜色
            btnSubmit.setTextColor(b.B);
            btnCancel.setTextColor(b.C);
            tvTitle.setTextColor(b.D);
            //顶部栏背景颜色
            rv_topbar.setBackgroundColor(b.F);

            btnSubmit.setTextSize(b.G);
            btnCancel.setTextSize(b.G);
            tvTitle.setTextSize(b.H);

        } else {
            // The custom listener gets the inflated view and must wire its own buttons.
            b.d.a(LayoutInflater.from(context).inflate(b.u, a));
        }
        // ----转轮
        final LinearLayout optionspicker = (LinearLayout) a(R.id.optionspicker);
        // Found after either branch, so every layout used here needs R.id.optionspicker.
        optionspicker.setBackgroundColor(b.E);

        wheelOptions = new c<>(optionspicker, b.q);
        // The selection-change listener is only attached when one was set.
        if (b.c != null) {
            wheelOptions.setOptionsSelectChangeListener(b.c);
        }

        wheelOptions.a(b.I);
        wheelOptions.e(b.T);
        wheelOptions.b(b.U);
        wheelOptions.a(b.e, b.f, b.g);
        wheelOptions.a(b.k, b.l, b.m);

        wheelOptions.a(b.n, b.o, b.p);

        wheelOptions.a(b.R_2);

        b(b.P);

        //分割线颜色
        wheelOptions.b(b.L);
        wheelOptions.a(b.S);
        //分割线之间的文字上下间距
        wheelOptions.a(b.N);
        //设置选中项文字颜色
        wheelOptions.d(b.J);
        //设置没被选中的项文字颜色
        wheelOptions.c(b.K);

        wheelOptions.a(b.Q);
    }


    /**
     * 设置标签
     */
    private void applyLabels() {
        if (wheelOptions != null) {
            wheelOptions.b(b.h, b.i, b.j);
        }
    }


    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }


    /**
     * options2Items and options3Items may be null, as the single-list overload passes.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        // 只更新了 wheelOptions 未更新 b
        wheelOptions.a(options1Items, options2Items, options3Items);
        // Labels are re-applied after every new data set.
        applyLabels();
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener must carry a String tag, or the cast or equals call
        // fails.
        String tag = (String) v.getTag();
        if (tag.equals("submit")) {
            returnData();
        } else if (tag.equals("cancel")) {
            if (b.b != null) {
                b.b.onClick(v);
            }
        }
        // Runs for both buttons, after the submit or cancel callback.
        f();
    }

    /**
     * 返回数据
     */
    public void returnData() {
        // With no listener, submit returns nothing; three indexes are always read from the wheels.
        if (b.a != null) {
            int[] optionsCurrentItems = wheelOptions.a();
            b.a.a(optionsCurrentItems[0],
                    optionsCurrentItems[1], optionsCurrentItems[2], d);
        }
    }

    @Override
    public boolean j() {
        return b.O;
    }
}
