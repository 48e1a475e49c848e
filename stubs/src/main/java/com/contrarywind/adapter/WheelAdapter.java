// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview): only the members the app calls.
package com.contrarywind.adapter;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
