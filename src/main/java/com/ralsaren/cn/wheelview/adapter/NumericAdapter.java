/*
 * Maps a wheel index to the integer minValue + index; NumericAdapter(1, 12) has 12 items, and
 * index 0 shows 1.
 */
package com.ralsaren.cn.wheelview.adapter;

import com.contrarywind.adapter.WheelAdapter;

/**
 * 从 minValue 到 maxValue（含）的整数
 */
public class NumericAdapter implements WheelAdapter<Integer> {
    private final int minValue;
    private final int maxValue;

    public NumericAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        // Indexes outside 0 to count - 1 yield 0.
        return 0;
    }

    @Override
    public int indexOf(Integer o) {
        try {
            // There is no range check here; a null argument throws on unboxing and is caught,
            // returning -1.
            return o - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
