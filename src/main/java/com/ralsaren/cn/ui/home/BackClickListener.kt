/*
 * Closes the payment activity when the back icon is tapped. A tap is ignored if it comes within
 * the interval of the last accepted tap, unless the target is Checkable.
 */
package com.ralsaren.cn.ui.home

import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class BackClickListener(private val target: View,private val interval:Long,private val activity: WareHouseYTBPayActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)
            (target as ImageButton).apply {
                activity.finish()
            }
        }
    }
}
