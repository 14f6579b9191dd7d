package com.talmelin.materialcalendarview;

/**
 * Decorate a day view to change its appearance
 */
public interface DayViewDecorator {

    /**
     * Return true only for days this decorator should style.
     */
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);

}
