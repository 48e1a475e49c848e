// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview): only the members the app calls.
package com.contrarywind.interfaces;

/**
 * An item that tells the wheel which text to show for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
