/*
 * Callback contract for a swipeable list view: it reports rows opening, closing and moving, front
 * and back clicks, dismissals, choice mode starting and ending, and reaching the first or last
 * item.
 */
package com.telletia.swipelistview;

import android.view.View;

/**
 * Swipe event listener required for swipe listview within the app
 */
public interface SwipeListViewListener {

    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(View v, int position);

    void onClickBackView(View v, int position);

    void onDismiss(int[] reverseSortedPositions);

    /**
     * The only callback that returns a value, an int for the given row position.
     */
    int onChangeSwipeMode(int position);

    void onChoiceChanged(int position, boolean selected);

    void onFirstListItem();

    void onLastListItem();

    void onChoiceStarted();

    void onChoiceEnded();

}
