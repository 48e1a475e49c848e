// Stand-in for Android-PickerView (com.bigkoo.pickerview): only the members the app calls.
package com.bigkoo.pickerview.view;

import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * The three linked wheels (options1, options2, options3) inside the picker's optionspicker view.
 * The second list is chosen by the first wheel's item and the third by the first two; a missing
 * list hides its wheel.
 */
public class WheelOptions<T> {
    private final WheelView wv_option1;
    private final WheelView wv_option2;
    private final WheelView wv_option3;

    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    private final boolean isRestoreItem;
    private int textXOffset;
    private int option1;
    private int option2;
    private int option3;
    private OnOptionsSelectChangeListener optionsSelectChangeListener;

    public WheelOptions(View view, boolean isRestoreItem) {
        this.isRestoreItem = isRestoreItem;
        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option3 = (WheelView) view.findViewById(R.id.options3);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.mOptions1Items = options1Items;
        this.mOptions2Items = options2Items;
        this.mOptions3Items = options3Items;

        wv_option1.setAdapter(new ArrayWheelAdapter<>(mOptions1Items));
        wv_option1.setCurrentItem(option1);
        wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                option2 = isRestoreItem ? wv_option2.getCurrentItem() : 0;
                option3 = isRestoreItem ? wv_option3.getCurrentItem() : 0;
                fillSecond(index);
                notifyChanged();
            }
        });
        wv_option2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                option3 = isRestoreItem ? wv_option3.getCurrentItem() : 0;
                fillThird(wv_option1.getCurrentItem(), index);
                notifyChanged();
            }
        });
        wv_option3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                notifyChanged();
            }
        });
        wv_option2.setVisibility(mOptions2Items == null ? View.GONE : View.VISIBLE);
        wv_option3.setVisibility(mOptions3Items == null ? View.GONE : View.VISIBLE);
        fillSecond(wv_option1.getCurrentItem());
    }

    private void fillSecond(int index1) {
        if (mOptions2Items == null || index1 >= mOptions2Items.size()) {
            return;
        }
        wv_option2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(index1)));
        wv_option2.setCurrentItem(option2);
        fillThird(index1, wv_option2.getCurrentItem());
    }

    private void fillThird(int index1, int index2) {
        if (mOptions3Items == null || index1 >= mOptions3Items.size()
                || index2 >= mOptions3Items.get(index1).size()) {
            return;
        }
        wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(index1).get(index2)));
        wv_option3.setCurrentItem(option3);
    }

    private void notifyChanged() {
        if (optionsSelectChangeListener != null) {
            int[] items = getCurrentItems();
            optionsSelectChangeListener.onOptionsSelectChanged(items[0], items[1], items[2]);
        }
    }

    /**
     * The items the wheels start on; applied when the lists are set.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        if (mOptions1Items != null) {
            wv_option1.setCurrentItem(option1);
            fillSecond(option1);
        }
    }

    /**
     * The selected index of each wheel; a hidden wheel gives 0.
     */
    public int[] getCurrentItems() {
        int[] currentItems = new int[3];
        currentItems[0] = wv_option1.getCurrentItem();
        currentItems[1] = mOptions2Items == null ? 0 : wv_option2.getCurrentItem();
        currentItems[2] = mOptions3Items == null ? 0 : wv_option3.getCurrentItem();
        return currentItems;
    }

    public void setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        this.optionsSelectChangeListener = listener;
    }

    public void setLabels(String label1, String label2, String label3) {
        if (label1 != null) {
            wv_option1.setLabel(label1);
        }
        if (label2 != null) {
            wv_option2.setLabel(label2);
        }
        if (label3 != null) {
            wv_option3.setLabel(label3);
        }
    }

    public void setTextContentSize(int textSize) {
        wv_option1.setTextSize(textSize);
        wv_option2.setTextSize(textSize);
        wv_option3.setTextSize(textSize);
    }

    public void setItemsVisible(int itemsVisibleCount) {
        wv_option1.setItemsVisibleCount(itemsVisibleCount);
        wv_option2.setItemsVisibleCount(itemsVisibleCount);
        wv_option3.setItemsVisibleCount(itemsVisibleCount);
    }

    /**
     * The offset of every wheel's text; the three-argument form adds each wheel's own to it.
     */
    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        setTextXOffset(0, 0, 0);
    }

    public void setTextXOffset(int xOffsetOne, int xOffsetTwo, int xOffsetThree) {
        wv_option1.setTextXOffset(textXOffset + xOffsetOne);
        wv_option2.setTextXOffset(textXOffset + xOffsetTwo);
        wv_option3.setTextXOffset(textXOffset + xOffsetThree);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    public void setTypeface(Typeface font) {
        wv_option1.setTypeface(font);
        wv_option2.setTypeface(font);
        wv_option3.setTypeface(font);
    }

    public void setDividerColor(int dividerColor) {
        wv_option1.setDividerColor(dividerColor);
        wv_option2.setDividerColor(dividerColor);
        wv_option3.setDividerColor(dividerColor);
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        wv_option1.setDividerType(dividerType);
        wv_option2.setDividerType(dividerType);
        wv_option3.setDividerType(dividerType);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        wv_option1.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_option2.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_option3.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public void setTextColorCenter(int textColorCenter) {
        wv_option1.setTextColorCenter(textColorCenter);
        wv_option2.setTextColorCenter(textColorCenter);
        wv_option3.setTextColorCenter(textColorCenter);
    }

    public void setTextColorOut(int textColorOut) {
        wv_option1.setTextColorOut(textColorOut);
        wv_option2.setTextColorOut(textColorOut);
        wv_option3.setTextColorOut(textColorOut);
    }

    public void isCenterLabel(boolean isCenterLabel) {
        wv_option1.isCenterLabel(isCenterLabel);
        wv_option2.isCenterLabel(isCenterLabel);
        wv_option3.isCenterLabel(isCenterLabel);
    }
}
