// Stand-in for Android-PickerView (com.bigkoo.pickerview): only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called on submit with the selected index of each wheel and the view that was clicked.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
