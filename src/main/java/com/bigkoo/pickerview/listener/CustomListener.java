// Stand-in for Android-PickerView (com.bigkoo.pickerview): only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Given the inflated custom layout, to wire its own buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
