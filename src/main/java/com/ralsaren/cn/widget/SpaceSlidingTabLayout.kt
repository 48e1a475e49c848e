/*
 * Subclasses the library's SlidingTabLayout so that a NaN page-scroll offset reaches it as 0 while
 * other offsets pass unchanged. The shorter constructors delegate with a null attribute set or a
 * zero style.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet
import com.flyco.tablayout.SlidingTabLayout

class SpaceSlidingTabLayout : SlidingTabLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        if (java.lang.Float.isNaN(positionOffset)) {
            super.onPageScrolled(position, 0f, positionOffsetPixels)
        } else {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

    }

}
