/*
 * Shows one calendar day as a DayView stacked over an ImageView that paints a range-selection
 * background behind the date. The constructor creates the image, then the day view, then
 * initValues adds both children and clears the background. Callers then use setDayInRange to
 * switch that background between a left cap, a right cap, a middle fill and transparent, based on
 * the range ends they pass.
 */
package com.talmelin.materialcalendarview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NewDayView extends FrameLayout {

    private DayView dayView;
    private ImageView backgroundImage;

    public NewDayView(Context context, CalendarDay day) {
        super(context);
        backgroundImage = new ImageView(context);
        // The DayView must exist before initValues runs, because initValues only adds a non-null
        // dayView as a child.
        createDayView(context, day);
        initValues();
    }

    public void initValues() {
        if(backgroundImage != null) {
            // Adding the image first puts it below the DayView in the FrameLayout's drawing order,
            // so it acts as the background.
            this.addView(backgroundImage);
        }
        if(dayView != null) {
            this.addView(dayView);
        }
        backgroundImage.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
        setDayInRange(false, null, null);
    }

    public void createDayView(Context context, CalendarDay day) {
        dayView = new DayView(context, day);
    }

    public DayView getDayView() {
        return dayView;
    }

    public void setDayView(DayView dayView) {
        this.dayView = dayView;
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(ImageView backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setDayInRange(boolean isInRange, CalendarDay startDay, CalendarDay endDay) {
        if(isInRange) {
            // Start is tested before end, so when both ends are the same day the left drawable is
            // used.
            if(dayView.getDate().equals(startDay)) {
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_day_left));

            } else if(dayView.getDate().equals(endDay)) {
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_day_right));

            } else {
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_day));

            }
        } else {
            backgroundImage.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
        }
        this.requestLayout();
    }

}
