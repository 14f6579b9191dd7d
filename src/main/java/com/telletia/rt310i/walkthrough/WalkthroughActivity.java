/*
 * Shows a paged walkthrough whose length depends on the current device. There are two base pages,
 * plus one when both zones exist and one more when hot water exists. WalkthroughPagerAdapter
 * builds the pages, and the circle indicator follows the pager. The page count is also kept in the
 * static totalPageNum, which the page fragments read to label the last page. If looking up the
 * device throws, the user is sent to login and no pager is built.
 */
package com.telletia.rt310i.walkthrough;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkthroughActivity extends FragmentActivity {
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private int pageNr;

    /**
     * Static so that fragments can read the page count; initUI overwrites it each time it runs.
     */
    static int totalPageNum;

    /**
     * An index inside the page range scrolls there with animation; any index at or past the count
     * ends the walkthrough. For example, with 3 pages, Next on page 2 asks for page 3 and the
     * activity exits.
     */
    public void goToPage(int index) {
        if (index < pageNr) {
            mViewPager.setCurrentItem(index, true);
        } else {
            exitWalkthrough();
        }
    }

    public void exitWalkthrough() {
        onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        initUI();
    }

    private void initUI() {
        boolean isTwoZone = false;
        boolean isHW = false;

        FragmentManager fm = getSupportFragmentManager();
        SalusDevice device;
        try {
            // Any exception here, not only a missing device, sends the user to LoginActivity.
            device = DeviceManager.getInstance().getCurrentSalusDevice();
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, LoginActivity.class);
            return;
        }

        if (device.getZone1() != null && device.getZone2() != null) {
            isTwoZone = true;
        }

        if (device.getHotWater() != null) {
            isHW = true;
        }

        // For example, a device with both zones and hot water gets 4 pages, and a device with
        // neither gets 2.
        pageNr = 2;
        if (isTwoZone) {
            pageNr++;
        }

        if (isHW)
            pageNr++;

        totalPageNum = pageNr;

        WalkthroughPagerAdapter adapter = new WalkthroughPagerAdapter(fm, pageNr, isTwoZone, isHW);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(adapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
    }
}
