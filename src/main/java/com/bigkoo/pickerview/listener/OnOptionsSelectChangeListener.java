// Stand-in for Android-PickerView (com.bigkoo.pickerview): only the members the app calls.
package com.bigkoo.pickerview.listener;

/**
 * Called each time a wheel comes to rest, with the selected index of each wheel.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
