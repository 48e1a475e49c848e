/*
 * Debounces taps on the activation screen's confirm view, then acts on the activity's current
 * type.
 */
package com.ralsaren.cn.ui.home

import android.view.View
import android.widget.Checkable

import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.home.presenter.WareHouseActivatePresenter

class ClickDebounceListener(
    private val targetView: View,
    private val debounceMillis: Long,
    private val activity: WareHouseActivationActivity
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // A tap passes only if more than debounceMillis have passed since the click time stored on
        // the view. For example, with a 450 ms window, a tap 300 ms after an accepted one is
        // dropped. Checkable views always pass.
        if ((currentTime - targetView.getLastClickTime() > debounceMillis) || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            // Type 0 asks the presenter to apply for activation, type 1 closes the screen, and any
            // other value does nothing.
            when (activity.getType()) {
                0 -> (activity.presenter as WareHouseActivatePresenter).applyActivate2()
                1 -> activity.finish()
            }
        }
    }

}
