package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telletia.dao.HotWater;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.hotwater.HotWaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.function.Predicate;

/** Hot water (HotWaterActivity) from the heating screen: modes, boosts from the arc menu, cancel, and polls. */
@RunWith(RobolectricTestRunner.class)
public class HotWaterTest extends ScreensTest {

    private HotWaterActivity hw;

    private void tap(int... ids) {
        for (int id : ids) {
            hw.findViewById(id).performClick();
        }
    }

    private void cloudHw(Predicate<HotWater> check) {
        cloud(1002, d -> check.test(d.getHotWater()));
    }

    @Test
    public void modesBoostsAndCancelReachTheStandInAndTheScreenFollowsItsPolls() {
        start(1002, false).findViewById(R.id.hot_water_btn).performClick();
        hw = next(HotWaterActivity.class);
        TextView status = hw.findViewById(R.id.hot_water_status_txt);

        tap(R.id.water_off_txt);
        cloudHw(w -> "3".equals(w.getHotwaterMode()));
        tap(R.id.fab, R.id.boost_2hrs_btn);
        assertEquals("Boost on for 2 hours", status.getText().toString());
        cloudHw(w -> "2".equals(w.getHotwaterBoostRemaningHours()));
        tap(R.id.fab);
        cloudHw(w -> "0".equals(w.getHotwaterBoostRemaningHours()) && "3".equals(w.getHotwaterMode()));
        // Once, then cancel: back to the mode before it (off).
        tap(R.id.fab, R.id.boost_once_btn);
        cloudHw(w -> "1".equals(w.getHotwaterMode()));
        tap(R.id.fab);
        cloudHw(w -> "3".equals(w.getHotwaterMode()));

        // The stand-in turns hot water on behind the screen; the next poll shows it, and cancel sends off again.
        HashMap<String, String> on = new HashMap<>();
        on.put("C42", "2");
        DeviceManager.getInstance().updateDeviceParamsNoCallback(1002, on);
        during(35_000);
        assertEquals("Hot water on", status.getText().toString());
        tap(R.id.fab);
        cloudHw(w -> "3".equals(w.getHotwaterMode()));
    }
}
