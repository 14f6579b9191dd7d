/*
 * Starts the app with a remembered login, opens the walkthrough from the heating screen's settings
 * menu, and checks how many pages it shows for each seeded thermostat. It also steps through with
 * next to the finish button, skips from the first page, and checks that with no thermostats the
 * walkthrough starts login and closes.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.walkthrough.WalkthroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The walkthrough from the settings menu: its pages for the current thermostat, next, skip and finish. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest extends AppTest {

    /**
     * rememberLogin lets the splash screen go on to HeatingActivity for the given thermostat
     * without a login screen.
     */
    static WalkthroughActivity open(int deviceId) {
        rememberLogin(deviceId);
        HeatingActivity heating = follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), HeatingActivity.class, 60_000);
        heating.findViewById(R.id.settings_img_btn).performClick();
        // The menu item is searched from the window's decor view and clicked there.
        heating.getWindow().getDecorView().findViewById(R.id.walkthrough_item).performClick();
        return follow(heating, WalkthroughActivity.class, 5000);
    }

    static View page(WalkthroughActivity walkthrough, int id) {
        ViewPager pager = walkthrough.findViewById(R.id.pager);
        // Fragments added by a FragmentPagerAdapter are tagged "android:switcher:<pager
        // id>:<position>", so this finds the page now shown.
        String tag = "android:switcher:" + R.id.pager + ":" + pager.getCurrentItem();
        return walkthrough.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    @Test
    public void twoZonesAndHotWaterGiveFourPagesThroughToFinish() {
        WalkthroughActivity walkthrough = open(1002);
        ViewPager pager = walkthrough.findViewById(R.id.pager);
        // Thermostat 1002 gets four pages, one more than 1001, which gets three in the next test.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(walkthrough.getString(R.string.walkthrough_scheduling), ((TextView) page(walkthrough, R.id.walkthrough_text_view)).getText().toString());
        for (int i = 1; i < 4; i++) {
            page(walkthrough, R.id.textView_next).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // On the last page the next button reads the finish text, and clicking it closes the
        // walkthrough.
        TextView next = (TextView) page(walkthrough, R.id.textView_next);
        assertEquals(walkthrough.getString(R.string.finish), next.getText().toString());
        next.performClick();
        assertTrue(walkthrough.isFinishing());

        // Built with no intent; skip on its first page also closes it.
        WalkthroughActivity again = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        page(again, R.id.textView_skip).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void oneZoneHasAPageLess_andWithoutThermostatLoginOpens() {
        // With the device list empty, the walkthrough starts LoginActivity and finishes at once.
        DeviceManager.getInstance().clearDeviceList();
        WalkthroughActivity none = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());

        ViewPager pager = open(1001).findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
