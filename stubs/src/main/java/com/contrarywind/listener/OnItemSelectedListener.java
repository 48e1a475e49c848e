// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview): only the members the app calls.
package com.contrarywind.listener;

/**
 * Told the index a wheel came to rest on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
