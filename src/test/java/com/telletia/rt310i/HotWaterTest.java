/*
 * Tests the hot-water screen and its schedule screens for thermostat 1002. Each step taps through
 * the UI, then asks the cloud, through the shared device check, for the hot-water values the tap
 * should have written. The steps therefore run in order, each starting from the values the one
 * before left. The first test also writes a value straight to the cloud and waits for the screen's
 * own polling to show it.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.telletia.dao.HotWater;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.hotwater.HotWaterActivity;
import com.telletia.rt310i.hotwater.HotWaterScheduleActivity;
import com.telletia.rt310i.hotwater.HotWaterScheduleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.function.Predicate;

/** Hot water (HotWaterActivity) from the heating screen: modes, boosts from the arc menu, cancel, and polls. */
@RunWith(RobolectricTestRunner.class)
public class HotWaterTest extends ScreenFlowTest {

    /**
     * The screen under test; it is set once the test opens it, so the one-argument tap has a
     * target.
     */
    private HotWaterActivity hw;

    private void tap(int... ids) {
        tap(hw, ids);
    }

    /** Turns a picker of the period editor as the user does. */
    private static void pick(HotWaterScheduleActivity editor, int id, int value) {
        NumberPicker picker = editor.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // setValue does not notify the picker's listener, so the change callback is called by hand
        // with the old and new values, as a user's scroll would trigger it.
        editor.onValueChange(picker, old, value);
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
        // A two-hour boost is expected as a remaining-hours value of "2".
        cloudHw(w -> "2".equals(w.getHotwaterBoostRemaningHours()));
        tap(R.id.fab);
        // Cancel shows the boost button and frees the mode slider at once.
        assertEquals(hw.getString(R.string.boost), text(hw, R.id.fab));
        assertTrue(hw.findViewById(R.id.water_off_txt).isEnabled());
        // Cancelling is expected to clear the remaining hours and leave the mode at "3", the off
        // value set before the boost.
        cloudHw(w -> "0".equals(w.getHotwaterBoostRemaningHours()) && "3".equals(w.getHotwaterMode()));
        // Once, then cancel: back to the mode before it (off).
        tap(R.id.fab, R.id.boost_once_btn);
        // A one-time boost is expected as mode "1"; cancelling it returns the mode to "3".
        cloudHw(w -> "1".equals(w.getHotwaterMode()));
        tap(R.id.fab);
        cloudHw(w -> "3".equals(w.getHotwaterMode()));

        // The stand-in turns hot water on behind the screen; the next poll shows it, and cancel sends off again.
        HashMap<String, String> on = new HashMap<>();
        // "C42" is written through DeviceManager, not the screen, so only a later poll can show
        // it; hence the wait of up to 60 seconds.
        on.put("C42", "2");
        DeviceManager.getInstance().updateDeviceParamsNoCallback(1002, on);
        await(() -> "Hot water on".equals(status.getText().toString()), 60_000);
        assertEquals("Hot water on", text(hw, R.id.water_next_schedule_txt));
        tap(R.id.fab);
        cloudHw(w -> "3".equals(w.getHotwaterMode()));
    }

    @Test
    public void scheduleDaysCopyPasteAndPeriodsAddedAndEditedReachTheStandIn() {
        HeatingActivity heating = start(1002, false);
        HashMap<String, String> monday = new HashMap<>();
        // Monday is written first and awaited in the cloud, so the schedule list loads exactly
        // this day.
        monday.put("C00", "5070A0F0");
        DeviceManager.getInstance().updateDeviceParamsNoCallback(1002, monday);
        cloudHw(w -> "5070A0F0".equals(w.getScheduleMon()));
        heating.findViewById(R.id.hot_water_btn).performClick();
        hw = next(HotWaterActivity.class);
        tap(R.id.water_schedule_txt, R.id.schedule_summary_layout);
        HotWaterScheduleListActivity list = next(HotWaterScheduleListActivity.class);

        tap(list, R.id.schedule_individual_btn, R.id.monday_btn, R.id.schedule_copy_btn, R.id.tuesday_btn, R.id.schedule_paste_btn);
        // Individual mode is expected as schedule type "2", with Tuesday a copy of Monday.
        cloudHw(w -> "2".equals(w.getHotwaterScheduleType()) && "5070A0F0".equals(w.getScheduleTue()));

        // Monday: the first period ends at 8:00 instead of 7:00, and a period 10:00-11:00 is added.
        tap(list, R.id.monday_btn);
        row(list, R.id.hotwater_list_listView1, 0);
        HotWaterScheduleActivity editor = next(HotWaterScheduleActivity.class);
        // Row 0 is the first period; only its end hour changes.
        pick(editor, R.id.end_numberPicker_hours, 8);
        tap(editor, R.id.hot_water_save_btn);
        list = next(HotWaterScheduleListActivity.class);
        // Row 2 opens the editor for the new period, which gets start hour 10 and end hour 11.
        row(list, R.id.hotwater_list_listView1, 2);
        editor = next(HotWaterScheduleActivity.class);
        pick(editor, R.id.start_numberPicker_hours, 10);
        pick(editor, R.id.end_numberPicker_hours, 11);
        tap(editor, R.id.hot_water_save_btn);
        next(HotWaterScheduleListActivity.class);
        // The edited and added periods together must give this Monday string.
        cloudHw(w -> "5080:0;0A0F0".equals(w.getScheduleMon()));
    }
}
