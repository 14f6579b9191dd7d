/*
 * A ViewGroup that gives each non-GONE child at most its own size, then places the children on a
 * half circle. Layout takes two passes over the children: the first counts them and finds the
 * largest side, the second spreads them evenly over 180 degrees. The radius shrinks by half that
 * largest side so that every child stays inside the bounds.
 */
package com.telletia.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out evenly on the upper half of a circle around its own centre, from
 * the left end over the top to the right end. The radius leaves room for the largest child.
 */
public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec's size for EXACTLY and AT_MOST, and the suggested minimum only when
        // unspecified.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Children may take up to the whole size of this view but no more.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // INVISIBLE children still count and keep their slot on the arc; only GONE ones are
        // skipped.
        int count = 0;
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                count++;
                largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        int width = r - l;
        int height = b - t;
        float cx = width / 2f;
        float cy = height / 2f;
        // For example, 400 by 300 with a largest child of 60 gives 150 - 30 = 120. The radius is
        // clamped at 0 for children larger than the view.
        float radius = Math.max(0f, Math.min(width, height) / 2f - largest / 2f);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // 180 degrees is the left end, 270 the top (y grows downwards), 360 the right end.
            double angle = Math.toRadians(count == 1 ? 270.0 : 180.0 + 180.0 * index / (count - 1));
            // Subtracting half the child's size centres the child on its point of the arc.
            int x = Math.round(cx + (float) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2f);
            int y = Math.round(cy + (float) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            index++;
        }
    }
}
