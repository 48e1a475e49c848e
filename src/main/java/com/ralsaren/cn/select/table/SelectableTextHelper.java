/*
 * Highlights a chat TextView's whole text with a background span and shows a shared popup menu
 * above the recorded touch point. The expected order is: showAt stores the touch position, then
 * startSelect clears any earlier highlight, applies the span, notifies TableCallback and shows the
 * popup, and later dismiss or clearSelection removes the span. The PopupWindow is built once from
 * the Builder's popupView and reused for every item.
 */
package com.ralsaren.cn.select.table;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 聊天文字长按选中：选中整段文字并高亮，在按下的位置上方弹出操作菜单（复制、删除、多选……）。
 * 一个实例由多个条目共用，startSelect 记下当前条目的位置与标记（table），回调给 TableCallback。
 */
public class SelectableTextHelper {

    /**
     * handleSize and handleColor are only stored here and read back through their getters.
     */
    private final float handleSize;
    private final int handleColor;
    private final int selectedColor;
    private final View popupView;

    private PopupWindow popupWindow;
    private ImageView arrowView;
    private TableCallback selectListener;
    private int offsetX;
    /**
     * Extra gap in pixels that lifts the popup above the touch point.
     */
    private int offsetY;
    /**
     * Touch point relative to the TextView, set by showAt. Until then it is 0,0, which centers the
     * popup on the view's top-left corner.
     */
    private float touchX;
    private float touchY;

    private TextView textView;
    /**
     * Kept so this exact span object can later be removed from whatever Spannable the view holds.
     */
    private BackgroundColorSpan selectedSpan;
    private CharSequence selectedText = "";
    private int position = -1;
    /**
     * Echoed back in setSelected calls; starts at 1.
     */
    private int table = 1;

    private SelectableTextHelper(Builder builder) {
        handleSize = builder.handleSize;
        handleColor = builder.handleColor;
        selectedColor = builder.selectedColor;
        popupView = builder.popupView;
    }

    public void setPopupOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setArrowView(ImageView arrowView) {
        this.arrowView = arrowView;
    }

    public void setOnSelectedListener(TableCallback listener) {
        selectListener = listener;
    }

    /**
     * 记下按下的位置（相对文字控件），菜单弹在这里
     */
    public void showAt(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * 选中文字控件的全部文字并弹出菜单
     * @param builder 创建时的配置
     * @param view 文字控件
     * @param table 标记，回调时原样带回（2 为发送失败的消息）
     * @param position 条目位置
     */
    public void startSelect(Builder builder, TextView view, int table, int position) {
        // Dismissing first removes the previous item's highlight, since one helper serves many
        // items.
        dismiss();
        this.textView = view;
        this.table = table;
        this.position = position;
        CharSequence text = view.getText();
        selectedText = text == null ? "" : text.toString();
        if (text != null && text.length() > 0) {
            // A plain String is wrapped and set back with BufferType.SPANNABLE. Text that is
            // already Spannable gets the span directly, without setText.
            Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            // A Builder passed here overrides the color chosen at build time. A null Builder uses
            // the built color.
            int color = builder != null ? builder.selectedColor : selectedColor;
            selectedSpan = new BackgroundColorSpan(color);
            // The span covers index 0 to the text length. EXCLUSIVE_EXCLUSIVE means text inserted
            // at either edge does not extend the highlight.
            spannable.setSpan(selectedSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spannable != text) {
                view.setText(spannable, TextView.BufferType.SPANNABLE);
            }
        }
        if (selectListener != null) {
            selectListener.setSelected(true, table);
            selectListener.showText(selectedText);
        }
        showPopup();
    }

    private void showPopup() {
        // Without a window token the TextView is not attached to a window, so the menu is skipped
        // while the highlight and callbacks still apply.
        if (popupView == null || textView == null || textView.getWindowToken() == null) {
            return;
        }
        if (popupWindow == null) {
            // popupView may already sit in a layout, and PopupWindow needs it free of any parent.
            if (popupView.getParent() instanceof ViewGroup) {
                ((ViewGroup) popupView.getParent()).removeView(popupView);
            }
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // With clipping disabled, the popup may extend past the screen edges instead of being
            // pushed inside them.
            popupWindow.setClippingEnabled(false);
        }
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        // Example: view at window x 40, touch x 100 and popup width 200 give x = 40 + 100 - 100 =
        // 40. A negative result is clamped to 0.
        int x = location[0] + (int) touchX - popupView.getMeasuredWidth() / 2;
        // Example: view at y 500, touch y 30, popup height 120 and offsetY 10 give y = 500 + 30 -
        // 120 - 10 = 400. A negative y is clamped to 0 when shown.
        int y = location[1] + (int) touchY - popupView.getMeasuredHeight() - offsetY;
        if (x < 0) {
            x = 0;
        }
        if (arrowView != null) {
            // Keeps the arrow under the touch point even after x is clamped. For example, clamping
            // x from -50 to 0 moves the arrow 50 px left of the popup's center.
            arrowView.setTranslationX(location[0] + touchX - x - arrowView.getWidth() / 2f);
        }
        // showAtLocation takes window coordinates, matching getLocationInWindow. Clamping y at 0
        // keeps the popup from starting above the window's top.
        popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, Math.max(y, 0));
    }

    /**
     * 菜单项显示状态变化后刷新弹窗大小
     */
    public void refreshMenu() {
        // Only resizes a popup that is showing. Its position stays as showPopup computed it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.update(popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        }
    }

    /**
     * 去掉高亮（不关闭菜单）
     */
    public void clearSelection() {
        if (textView != null && selectedSpan != null) {
            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                ((Spannable) text).removeSpan(selectedSpan);
            }
        }
        // The text is cleared too, so getSelectedText returns empty afterwards, whereas dismiss
        // leaves it set.
        selectedSpan = null;
        selectedText = "";
        // setSelected(false) is reported only if a view has been selected at least once.
        if (selectListener != null && textView != null) {
            selectListener.setSelected(false, table);
        }
    }

    /**
     * 关闭菜单并去掉选中（保留位置，菜单回调里还会读）
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (textView != null && selectedSpan != null) {
            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                ((Spannable) text).removeSpan(selectedSpan);
            }
        }
        // selectedText, position, table and textView keep their values; only the span reference is
        // dropped.
        selectedSpan = null;
    }

    public CharSequence getSelectedText() {
        return selectedText;
    }

    public int getPosition() {
        return position;
    }

    public float getHandleSize() {
        return handleSize;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public static class Builder {
        private float handleSize = 15f;
        private int handleColor = Color.BLUE;
        private int selectedColor = 0x553D3BFF;
        private View popupView;

        public Builder setHandleSize(float size) {
            handleSize = size;
            return this;
        }

        public Builder setHandleColor(int color) {
            handleColor = color;
            return this;
        }

        public Builder setSelectedColor(int color) {
            selectedColor = color;
            return this;
        }

        public Builder setPopupView(View view) {
            popupView = view;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
