/*
 * A LinearLayout with no behaviour of its own; its three constructors pass straight to the parent,
 * so it serves as a separately named layout type.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScheduleLayout extends LinearLayout{
    public ScheduleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ScheduleLayout(Context context) {
        super(context);
    }
    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
