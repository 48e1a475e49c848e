/*
 * Text view that applies one of three typefaces held in static fields of BaseApplication, chosen
 * by an integer style. The style comes from the CustomTextStyle XML attribute at construction, or
 * from setCustomTextStyle afterwards, and every constructor also turns off font padding.
 */
package com.base.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.base.library.R;
import com.base.library.application.BaseApplication;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 样式提取
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typeface = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // An absent attribute reads as 0, which selects the regular typeface.
        int textStyle = typeface.getInteger(R.styleable.CustomTextView_CustomTextStyle, 0);
        // The TypedArray is recycled as soon as its one value is read.
        typeface.recycle();
        setCustomTextStyle(textStyle);
        setIncludeFontPadding(false);
    }

    /**
     * 自定义类型的样式
     *
     * @param ffType 0表示normal(默认) 1表示medium 2表示bold
     */
    public void setCustomTextStyle(int ffType) {
        Typeface tf = resolveTypeface(ffType);
        this.setTypeface(tf);
    }

    /**
     * 转换样式
     */
    private Typeface resolveTypeface(int ffType) {
        switch (ffType) {
            case 1:
                return BaseApplication.MediumTypeFace;
            case 2:
                return BaseApplication.BoldTypeFace;
            case 0:
            // Any other value, such as 3 or -1, falls through to the regular typeface, the same as
            // 0.
            default:
                return BaseApplication.RegularTypeFace;
        }
    }
}
