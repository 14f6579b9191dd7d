/*
 * Tests the preset choice shown after a first login on thermostat 1002, where one tap applies a
 * preset's days to every online thermostat of the account. presets waits for the list's dialog to
 * close, and holdPreset reads both thermostats from the cloud until they carry the preset's days.
 * The steps run in order and reuse the account state the one before left. The last step removes
 * thermostat 1001 from the account, checks that 1002 still gets the preset with one error toast,
 * and restarts the cloud.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.framework.WellevelAPI;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.heating.HeatingScheduleActivity;
import com.telletia.rt310i.presets.PresetListActivity;
import com.telletia.rt310i.presets.PresetScheduleListActivity;
import com.telletia.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Presets after the first login: both online thermostats (1001, 1002) get a preset's heating and hot-water days. */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest extends ScreenFlowTest {

    private PresetListActivity presets(PresetListActivity screen) {
        // The list is used only after its dialog closes; await also runs any started update
        // service while waiting.
        await(() -> !ShadowDialog.getLatestDialog().isShowing(), 30_000);
        return screen;
    }

    /** Both thermostats hold the preset's weekday and weekend days in zone 1, zone 2 (1002) and hot water. */
    private static void holdPreset(int heatingArray) {
        Resources r = RuntimeEnvironment.getApplication().getResources();
        String[] heat = r.getStringArray(heatingArray);
        String[] water = r.getStringArray(R.array.hot_water);
        for (int id : new int[]{1001, 1002}) {
            // Index 0 of each array is the weekday day and index 1 the weekend day. For 1001 the
            // expression short-circuits on the id, so zone 2 is checked only on 1002.
            cloud(id, d -> heat[0].equals(d.getZone1().getScheduleMon()) && heat[1].equals(d.getZone1().getScheduleSun())
                    && water[0].equals(d.getHotWater().getScheduleFri()) && water[1].equals(d.getHotWater().getScheduleSat())
                    && (id == 1001 || heat[0].equals(d.getZone2().getScheduleWed()) && heat[1].equals(d.getZone2().getScheduleSat())));
        }
    }

    @Test
    public void presetsAndSkipReachEveryOnlineThermostat() {
        // Unlike the other tests, the second argument is true here, and the preset list is
        // expected as the next screen.
        start(1002, true);
        PresetListActivity list = presets(next(PresetListActivity.class));
        tap(list, R.id.info_work_week);
        PresetScheduleListActivity preview = next(PresetScheduleListActivity.class);
        ScheduleTemp first = (ScheduleTemp) ((ListView) preview.findViewById(R.id.templist_week_days)).getAdapter().getItem(0);
        // Tapping a preview row opens the heating event editor, marked as coming from a preset and
        // set to the hour of the tapped event.
        row(preview, R.id.templist_week_days, 0);
        HeatingScheduleActivity editor = next(HeatingScheduleActivity.class);
        assertEquals("preset", editor.getIntent().getStringExtra("activity"));
        assertEquals("the editor opens on the tapped event", first.getTimeHours(),
                ((NumberPicker) editor.findViewById(R.id.numberPicker_hours)).getValue());
        // The preset is applied from a new preview built from the same intent.
        preview = open(PresetScheduleListActivity.class, preview.getIntent());
        tap(preview, R.id.textView_active_preset);
        next(HeatingActivity.class);
        holdPreset(R.array.working_week);
        // Replies arriving after the first heating screen opens must not start another one.
        assertNull("later replies open no more heating screens", shadowOf(preview).getNextStartedActivity());

        list = presets(open(PresetListActivity.class, new Intent()));
        tap(list, R.id.textView_select_home_bunny);
        next(HeatingActivity.class);
        holdPreset(R.array.home_bunny);
        assertNull("the heating screen opens once, after both thermostats", shadowOf(list).getNextStartedActivity());

        tap(presets(open(PresetListActivity.class, new Intent())), R.id.textView_select_skip);
        next(HeatingActivity.class);
        // Skip still marks presets as set in the stored settings.
        assertTrue(SalusRT310Application.getFileUtilInstance().getBoolean(Constants.ISPRESETS_SET, false));
        holdPreset(R.array.skip_schedule_heating);

        // 1001 taken off the account elsewhere refuses the next preset: 1002's chain goes on alone, with one failure shown.
        list = presets(open(PresetListActivity.class, new Intent()));
        boolean[] removed = new boolean[1];
        // The removal goes straight through the API, and its success callback is awaited before
        // the next preset is chosen.
        WellevelAPI.removeDevice(1001, r -> removed[0] = true, e -> { });
        waitFor(() -> removed[0], 30_000);
        // The toast count is read before the tap so the check below can demand exactly one more
        // toast.
        int toasts = ShadowToast.shownToastCount();
        tap(list, R.id.textView_select_home_bunny);
        next(HeatingActivity.class);
        String[] heat = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.home_bunny);
        // Only 1002 is checked, since 1001 no longer belongs to the account.
        cloud(1002, d -> heat[1].equals(d.getZone2().getScheduleSat()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Restarts the cloud, whose device list this test changed.
        StandInCloud.restart();
    }
}
