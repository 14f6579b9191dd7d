/*
 * Lets a drag begin only when the press lands on the thumb drawable, so a tap elsewhere on the
 * track does not move the value. setThumb keeps the thumb so onTouchEvent can test its bounds.
 */
package com.telletia.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class HorizontalSlider extends SeekBar {

    private Drawable mThumb;

    public HorizontalSlider(Context context) {
        super(context);
    }

    public HorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Subtracting the left padding minus the thumb offset, and the top padding, moves the
            // touch into the coordinates of the thumb's bounds.
            float x = event.getX() - (getPaddingLeft() - getThumbOffset());
            float y = event.getY() - getPaddingTop();
            if ((x >= mThumb.getBounds().left) && (x <= mThumb.getBounds().right) && (y <= mThumb.getBounds().bottom) && (y >= mThumb.getBounds().top)) {
                super.onTouchEvent(event);

            } else {
                // Returning false for the down event tells Android this view does not want the
                // gesture, so the later moves and the release are not delivered here.
                return false;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if ((event.getX() >= mThumb.getBounds().left) && (event.getX() <= mThumb.getBounds().right) && (event.getY() <= mThumb.getBounds().bottom) && (event.getY() >= mThumb.getBounds().top)) {
                super.onTouchEvent(event);
            } else {
                // A release outside the thumb is still passed on to SeekBar so it ends the drag.
                super.onTouchEvent(event);
            }

        } else {
            super.onTouchEvent(event);
        }
        return true;
    }
}
