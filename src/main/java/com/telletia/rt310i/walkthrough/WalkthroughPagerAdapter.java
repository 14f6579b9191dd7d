/*
 * Supplies the walkthrough pages: the page count and zone flags are fixed at construction, and
 * each position gets a WalkthroughFragment for that index.
 */
package com.telletia.rt310i.walkthrough;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Adapter for walkthrough pager
 * Receives the number of pages that the walkthrough will have
 */

class WalkthroughPagerAdapter extends FragmentPagerAdapter {
    private int mPageNo;
    private boolean isTwoZones;
    private boolean isHW;

    public WalkthroughPagerAdapter(FragmentManager fm, int pagesNumber, boolean twoZone, boolean hotwater) {
        super(fm);
        mPageNo = pagesNumber;
        isTwoZones = twoZone;
        isHW = hotwater;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position yet, so a page is built once and then reused.
        return WalkthroughFragment.newInstance(position, isTwoZones, isHW);
    }

    @Override
    public int getCount() {
        return mPageNo;
    }
}
