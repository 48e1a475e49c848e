/*
 * Holds every picker setting as public mutable fields with defaults. Builders assign them and hand
 * over the same instance. TimePickerView reads the styling fields once while building its views,
 * but reads timeSelectListener and cancelListener only at click time.
 */
package com.ralsaren.cn.wheelview.config;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsaren.cn.wheelview.callback.CustomListener;
import com.ralsaren.cn.wheelview.callback.OnOptionsSelectListener;
import com.ralsaren.cn.wheelview.callback.OnTimeSelectListener;
import com.ralsaren.cn.wheelview.view.WheelView;

/**
 * 选择器的全部配置：builder 写入，选择器读取
 */
public class PickerOptions {

    public Context context;
    public OnOptionsSelectListener optionsListener;
    public OnTimeSelectListener timeSelectListener;
    public View.OnClickListener cancelListener;
    public CustomListener layoutCallback;
    public int layoutResId;

    public ViewGroup decorView;
    //遮罩颜色，-1 表示使用布局自带的背景
    public int decorBgColor = -1;
    public boolean dialogMode = false;
    public boolean cancelable = true;

    //各滚轮是否显示：选项选择器为 天/时/分，时间选择器为 年/月/日/时/分/秒
    public boolean[] type = new boolean[]{true, true, true};
    //默认选中项
    public int[] currentItems = new int[]{0, 0, 0};

    /**
     * Null or empty texts make TimePickerView use its string resources for the buttons and leave
     * the title empty.
     */
    public String submitText;
    public String cancelText;
    public String titleText;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleColor = Color.BLACK;
    public int buttonTextSize = 17;
    public int titleTextSize = 18;

    public int bgColor = Color.WHITE;
    /**
     * TimePickerView applies this to each wheel through setGravity.
     */
    public int gravity = Gravity.CENTER;
    public int textSize = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    /**
     * This is passed to each wheel's setLineSpacingMultiplier.
     */
    public float lineSpacing = 1.6f;
    public boolean cyclic = false;
    public boolean lunarMode = false;
    public boolean focusableItems = false;

    public String dayLabel;
    public String hourLabel;
    public String minLabel;
    public int dayXOffset;
    public int hourXOffset;
    public int minXOffset;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
