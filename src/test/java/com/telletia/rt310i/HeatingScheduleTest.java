/*
 * Tests the heating schedule screens of zone 2 on thermostat 1002 against the cloud's copy of the
 * device. Each test writes a known day through DeviceManager and waits until a cloud read returns
 * it. Only then does it open the list screen from the heating screen, so the screen loads that
 * day. Taps and editor changes are then checked by further cloud reads and, in one test, by the
 * rows of a newly opened list.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;

import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.heating.HeatingScheduleActivity;
import com.telletia.rt310i.heating.HeatingScheduleListActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.TemperatureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The heating schedule of zone 2 of thermostat 1002, from the heating screen: modes, days, copy/paste, and the event editor. */
@RunWith(RobolectricTestRunner.class)
public class HeatingScheduleTest extends ScreenFlowTest {

    /**
     * Encoded days written into the device; the tests compare them only as whole strings.
     */
    static final String MON = "60E090>0<0E0?0>0@0E0E0>0";
    static final String FOUR = "0000000060E080>0@0E0E0>0";

    /** Writes days of zone 2 as the app's SDK does, and reads them back, before the schedule screen opens. */
    private HeatingScheduleListActivity zone2List(String attr, String day) {
        HeatingActivity heating = start(1002, false);
        HashMap<String, String> map = new HashMap<>();
        map.put(attr, day);
        DeviceManager.getInstance().updateDeviceParamsNoCallback(1002, map);
        // The attribute picks which day is checked: "B00" is compared with Monday of zone 2, any
        // other attribute with Wednesday, which is how the "B02" test reads its day back.
        cloud(1002, d -> day.equals(attr.equals("B00") ? d.getZone2().getScheduleMon() : d.getZone2().getScheduleWed()));
        // Selecting the zone 2 header first makes the summary open zone 2's schedule.
        heating.findViewById(R.id.header_set_zone2).performClick();
        heating.findViewById(R.id.schedule_summary_layout).performClick();
        return next(HeatingScheduleListActivity.class);
    }

    /** A day's events as "h:m=temp" in the stored order. */
    static String events(String day) {
        StringBuilder b = new StringBuilder();
        // Decodes the day with the app's own heater decoder and takes its list at index 2. Minutes
        // are not padded, so an event at 7:00 with 21.0 prints as "7:0=21.0".
        for (ScheduleTemp e : TemperatureUtils.ccttEncodingHeater(day, RuntimeEnvironment.getApplication()).get(2)) {
            b.append(e.getTimeHours()).append(':').append(e.getTimeMinutes()).append('=').append(e.getTempWhole()).append('.').append(e.getTempFrac()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void modesDaysAndCopyPasteOfZone2ReachTheStandInAndShowAgain() {
        HeatingScheduleListActivity list = zone2List("B00", MON);
        // Individual mode, then Monday copied and pasted onto Tuesday; the cloud check expects
        // mode "2" and a Tuesday equal to Monday.
        tap(list, R.id.schedule_individual_btn, R.id.monday_btn, R.id.schedule_copy_btn, R.id.tuesday_btn, R.id.schedule_paste_btn);
        cloud(1002, d -> "2".equals(d.getZone2().getZoneSchedule()) && MON.equals(d.getZone2().getScheduleTue()));

        // A fresh screen shows the written mode and Tuesday's pasted events.
        HeatingScheduleListActivity again = open(HeatingScheduleListActivity.class, list.getIntent());
        assertTrue(again.findViewById(R.id.schedule_individual_btn).isSelected());
        tap(again, R.id.tuesday_btn);
        ListView rows = again.findViewById(R.id.templist_listView1);
        assertEquals(6, ((ScheduleTemp) rows.getAdapter().getItem(0)).getTimeHours());

        // Five-two is expected to write mode "1" and copy Monday onto Friday; all days is expected
        // to write mode "0" and reach Sunday.
        tap(again, R.id.schedule_fivetwo_btn);
        cloud(1002, d -> "1".equals(d.getZone2().getZoneSchedule()) && MON.equals(d.getZone2().getScheduleFri()));
        tap(again, R.id.schedule_all_btn);
        cloud(1002, d -> "0".equals(d.getZone2().getZoneSchedule()) && MON.equals(d.getZone2().getScheduleSun()));
    }

    @Test
    public void anotherThermostatsReplyLeavesTheZone2ListAlone() {
        HeatingScheduleListActivity list = zone2List("B00", MON);
        HashMap<String, String> name = new HashMap<>();
        name.put("desc", "Living room");
        // A name update for thermostat 1001, sent with the list screen as context, gets its reply
        // while the list is open. The list must still show Monday's first event at hour 6
        // afterwards.
        ServiceUtility.getInstance().updateDeviceParams(list, 1001, name);
        during(3000);
        tap(list, R.id.schedule_individual_btn, R.id.monday_btn);
        ListView rows = list.findViewById(R.id.templist_listView1);
        assertEquals(6, ((ScheduleTemp) rows.getAdapter().getItem(0)).getTimeHours());
    }

    @Test
    public void anEventIsAddedAndEditedForZone2() {
        HeatingScheduleListActivity list = zone2List("B02", FOUR);
        // Zone 1's Wednesday is read before any edit so the final check can prove that saving zone
        // 2 left zone 1 unchanged.
        String zone1Wed = DeviceManager.getInstance().getDeviceForId(1002).getZone1().getScheduleWed();
        tap(list, R.id.schedule_individual_btn, R.id.wednesday_btn);
        during(6000);
        // Tapping row 4 opens the editor for the event this test adds; the final check shows that
        // event at 10:30.
        row(list, R.id.templist_listView1, 4);
        HeatingScheduleActivity editor = next(HeatingScheduleActivity.class);
        set(editor, R.id.numberPicker_hours, 10);
        set(editor, R.id.numberPicker_minutes, 3);
        ((SeekBar) editor.findViewById(R.id.heatseekBar)).setProgress(35);
        tap(editor, R.id.save_btn);

        list = next(HeatingScheduleListActivity.class);
        // Row 0 is the day's first event; it is moved to hour 7, and the final check expects it as
        // 7:0 at 21.0.
        row(list, R.id.templist_listView1, 0);
        editor = next(HeatingScheduleActivity.class);
        set(editor, R.id.numberPicker_hours, 7);
        tap(editor, R.id.save_btn);
        next(HeatingScheduleListActivity.class);

        // The whole day is compared in stored order, so the added event must land between the 8:00
        // and 16:00 events.
        cloud(1002, d -> "7:0=21.0 8:0=14.0 10:30=22.5 16:0=21.0 21:0=14.0".equals(events(d.getZone2().getScheduleWed()))
                && zone1Wed.equals(d.getZone1().getScheduleWed()));
    }
}
