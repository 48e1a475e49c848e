// Stand-in for NCalendar 5.x (com.necer): only the members the app calls.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The MIUI 10 style calendar: a month grid.
 */
public class Miui10Calendar extends BaseCalendar {

    public Miui10Calendar(Context context) {
        super(context);
    }

    public Miui10Calendar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
