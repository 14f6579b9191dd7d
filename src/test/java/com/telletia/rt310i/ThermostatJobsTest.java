/*
 * Drives the app's device list, settings, frost and holiday screens through Robolectric activity
 * controllers as a user would, then checks both what the screens show and what StandInCloud holds
 * afterwards. Each test starts with login(), which waits for two thermostat rows and a footer, and
 * then moves between screens with go, back and menu; these take the Intent the current screen
 * started and build or resume the next activity from it. put writes attributes to the cloud
 * directly through the app's API service, so a test can change battery, signal or firmware behind
 * the app's back and wait for the list's polling to show it. A test that changes cloud data sets
 * dirty, so restore() restarts the cloud from its seed data afterwards; freshCloud restarts it
 * once before the class. reset() clears the application's shared static fields before each test.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telletia.customviews.HeatTextView;
import com.telletia.customviews.MaterialCalendarView;
import com.telletia.dao.DeviceDetail;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.device.AddDeviceListActivity;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.RequestBuilder;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.menu.FrostSettingActivity;
import com.telletia.rt310i.menu.HolidayActivity;
import com.telletia.rt310i.menu.SettingsActivity;
import com.telletia.utility.Constants;
import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.MonthView;
import com.talmelin.materialcalendarview.NewDayView;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The thermostat jobs from the device list and the settings menu: list, rename, remove, firmware, add,
 * device settings, frost protection, holiday mode and the background writes, against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermostatJobsTest extends AppTest {

    /**
     * Ids of the two seeded thermostats: LIVING is row 0 of the list ("Living room") and HOUSE is
     * row 1 ("House").
     */
    private static final int LIVING = 1001, HOUSE = 1002;
    /** Set by tests that change the cloud; it is then started afresh from its seed data. */
    private boolean dirty;

    /**
     * Runs once, before any test of this class.
     */
    @BeforeClass
    public static void freshCloud() {
        StandInCloud.restart(); // earlier classes may have left SRT00003 owned or the thermostats changed
    }

    /**
     * Clears application-wide static state that an earlier test or screen may have left, so every
     * test starts as after a plain login.
     */
    @Before
    public void reset() {
        SalusRT310Application.isAddDevice = false;
        SalusRT310Application.deviceListActBackDeviceId = -1;
        SalusRT310Application.isDevUpdate.clear();
        // With the presets flag already true, entering the heating screen does not first open the
        // presets list, which it does when the flag is false.
        SalusRT310Application.getFileUtilInstance().setBoolean(Constants.ISPRESETS_SET, true);
    }

    /**
     * JUnit makes a new instance for each test, so dirty starts false each time and only a test
     * that set it causes a restart here.
     */
    @After
    public void restore() {
        if (dirty) {
            StandInCloud.restart();
        }
    }

    /**
     * Row contents, opening heating from a row, and back from a device list that was opened
     * through the heating menu.
     */
    @Test
    public void deviceListShowsTheThermostatsOpensHeatingAndGoesBack() {
        ActivityController<DeviceListActivity> list = login();
        View living = row(list, 0);
        assertEquals("Living room", text(living, R.id.text_device_name));
        assertEquals(str(R.string.mng_dev_firmware_version) + "11.4 + 1.5.1.8", text(living, R.id.text_firmware_ver));
        // getCreatedFromResId gives the resource the status background was inflated from, so this
        // checks the online drawable rather than a colour.
        assertEquals(R.drawable.device_online, shadowOf(living.findViewById(R.id.device_status).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dev_battery_full, battery(living));
        assertEquals("House", text(row(list, 1), R.id.text_device_name));
        ActivityController<HeatingActivity> heating = heating(list);
        // Tapping row 0 makes Living room the application's current device.
        assertEquals(LIVING, SalusRT310Application.deviceId);
        ActivityController<DeviceListActivity> again = menu(heating, R.id.manage_devices_item, DeviceListActivity.class);
        // Back from a list opened through the menu starts HeatingActivity, which go asserts,
        // rather than closing without a next screen.
        again.get().onBackPressed();
        go(again, HeatingActivity.class);
    }

    /**
     * The edit dialog refuses a bad name with a toast at once, and an accepted name is written to
     * the cloud and shown after the next poll.
     */
    @Test
    public void renameWritesTheNameAndRefusesAnEmptyOrTooLongOne() throws Exception {
        dirty = true;
        ActivityController<DeviceListActivity> list = login();
        // An empty name is refused with the "add name" message; save returns that toast.
        assertEquals(str(R.string.valid_add_name), save(editName(list), ""));
        // "Living rooms" has twelve characters and is refused with the length message, whereas the
        // six-character "Lounge" later passes.
        assertEquals(str(R.string.valid_dev_name_length), save(editName(list), "Living rooms"));
        put(LIVING, "S03", "1"); // the list goes on polling after a refusal
        // S03 at 1 shows as the very-low battery icon, so seeing it proves a poll ran after the
        // two refusals.
        await(() -> battery(row(list, 0)) == R.drawable.dev_battery_very_low, 30_000);
        save(editName(list), "Lounge");
        // The new name reaches the row only through a later poll, hence the wait.
        await(() -> text(row(list, 0), R.id.text_device_name).equals("Lounge"), 20_000);
        list.pause();
        assertEquals("Lounge", cloud(LIVING).getDeviceDetail().getmDeviceDesc());
    }

    /**
     * Declining keeps the thermostat; confirming removes it from the list and the cloud, and
     * polling carries on for the remaining one.
     */
    @Test
    public void removeAfterConfirmationAndTheListGoesOnPolling() throws Exception {
        dirty = true;
        ActivityController<DeviceListActivity> list = login();
        row(list, 1).findViewById(R.id.dev_delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "No"
        put(LIVING, "S03", "1");
        // Same battery trick as in the rename test: a poll after the "No" answer must still reach
        // the screen.
        await(() -> battery(row(list, 0)) == R.drawable.dev_battery_very_low, 30_000);
        row(list, 1).findViewById(R.id.dev_delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows(list).getAdapter().getCount() == 2, 20_000); // one thermostat and the footer
        assertEquals("Living room", text(row(list, 0), R.id.text_device_name));
        // Lets the removal's requests finish before the next cloud change, so that a late reply
        // cannot hide it.
        settle();
        put(LIVING, "S03", "4");
        // S03 at 4 shows the full battery icon; seeing it on row 0 shows the list still polls the
        // thermostat that is left.
        await(() -> battery(row(list, 0)) == R.drawable.dev_battery_full, 30_000);
        list.pause();
        // cloud returns null for an id the cloud no longer holds.
        assertNull(cloud(HOUSE));
    }

    /**
     * An older S13 makes House's row offer an update; confirming it shows a toast, hides the offer
     * and shows the version as 11.4 again.
     */
    @Test
    public void firmwareUpdateIsTriggeredAndTheNewVersionShown() throws Exception {
        dirty = true;
        ActivityController<DeviceListActivity> list = login();
        put(HOUSE, "S13", "11.3");
        awaitUpdateOffered(list);
        row(list, 1).findViewById(R.id.dev_update_firm_ll).performClick();
        // The update dialog is not an AlertDialog, so click walks its view tree to find the button
        // by its text; assertTrue fails if no view carries that text.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.updateDevice_update_button)));
        await(() -> str(R.string.mng_dev_firm_updated).equals(ShadowToast.getTextOfLatestToast()), 20_000);
        // The offer disappears only once a poll reports the new version, so this waits longer than
        // the toast.
        await(() -> row(list, 1).findViewById(R.id.dev_update_ll).getVisibility() == View.GONE, 30_000);
        assertEquals(str(R.string.mng_dev_firmware_version) + "11.4 + 1.5.1.8", text(row(list, 1), R.id.text_firmware_ver));
    }

    /**
     * A signal of -71 is refused with the signal message while -70 passes that check, so with -70
     * and S03 at 1 the battery message answers instead.
     */
    @Test
    public void firmwareUpdateIsRefusedOnAWeakSignalOrLowBattery() throws Exception {
        dirty = true;
        ActivityController<DeviceListActivity> list = login();
        put(HOUSE, "S13", "11.3", "rfrssi", "-71");
        awaitUpdateOffered(list);
        // offerUpdate taps the update row and returns the message of the refusal dialog.
        assertEquals(str(R.string.mng_dev_dialog_signal), offerUpdate(list));
        put(HOUSE, "rfrssi", "-70", "S03", "1");
        await(() -> battery(row(list, 1)) == R.drawable.dev_battery_very_low, 30_000);
        // The battery message is formatted with the model name "RT310".
        assertEquals(str(R.string.mng_dev_dialog_battery_msg, "RT310"), offerUpdate(list));
    }

    /**
     * Adding code 00003 with PIN 3333 opens the new thermostat's settings, back leads to heating,
     * and the list then holds three thermostats.
     */
    @Test
    public void addedThermostatGoesThroughItsSettingsToHeatingAndTheListHoldsIt() {
        dirty = true;
        ActivityController<DeviceListActivity> list = login();
        list.get().findViewById(R.id.adddevice_button).performClick();
        ActivityController<AddDeviceListActivity> add = go(list, AddDeviceListActivity.class);
        settle(); // the user types for a while: a list fetch still in flight would drop the new thermostat's stub
        // A successful submit finishes the add screen with no toast, so submit returns once
        // isFinishing is true.
        submit(add, "00003", "3333", "Attic");
        ActivityController<SettingsActivity> settings = go(add, SettingsActivity.class);
        // The added thermostat gets id 1003 and becomes the current device.
        assertEquals(1003, SalusRT310Application.deviceId);
        settings.get().findViewById(R.id.header_img_backbutton).performClick();
        ActivityController<HeatingActivity> heating = go(settings, HeatingActivity.class);
        ActivityController<DeviceListActivity> again = menu(heating, R.id.manage_devices_item, DeviceListActivity.class);
        await(() -> rows(again).getAdapter().getCount() == 4, 30_000); // three thermostats and the footer
        // The added thermostat is the third adapter entry, after Living room and House.
        assertEquals("Attic", ((DeviceDetail) rows(again).getAdapter().getItem(2)).getmDeviceDesc());
    }

    /**
     * None of these submits is accepted, so the cloud is left unchanged and dirty stays false.
     */
    @Test
    public void addRefusesAWrongPinAnUnknownCodeAndAThermostatAlreadyOwned() {
        ActivityController<DeviceListActivity> list = login();
        list.get().findViewById(R.id.adddevice_button).performClick();
        ActivityController<AddDeviceListActivity> add = go(list, AddDeviceListActivity.class);
        // A right code with a wrong PIN gets the same message as an unknown code in the next line.
        assertEquals(str(R.string.invalid_device_code), submit(add, "00003", "3334", "Attic"));
        assertEquals(str(R.string.invalid_device_code), submit(add, "00009", "3333", "Attic"));
        // 00001 with its PIN belongs to an already owned thermostat and is refused with the
        // association message.
        assertEquals(str(R.string.device_already_associated), submit(add, "00001", "1111", "Attic"));
        assertFalse(add.get().isFinishing());
    }

    /**
     * Toggles five settings and picks from three selectors, then checks that the cloud holds those
     * values and keeps the cooling mode set behind the screen.
     */
    @Test
    public void deviceSettingsWriteExactlyTheChangedSettings() throws Exception {
        dirty = true;
        SettingsActivity s = menu(heating(login()), R.id.settings_item, SettingsActivity.class).get();
        put(LIVING, "S05", "1"); // set to cooling on the thermostat meanwhile: the screen's heating is not written back
        // Each id flips one setting: 24-hour clock, Fahrenheit, tolerance 2, daylight saving and
        // delayed start; the last one asks a confirmation.
        for (int id : new int[]{R.id.clockState24, R.id.temp_unit_fahrenheit, R.id.tolerance2, R.id.dsBtn, R.id.delayStartBtn}) {
            s.findViewById(id).performClick();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // OK to delayed start
        choose(s, R.id.timezone_names, 14); // GMT+2
        choose(s, R.id.Temperature_offset_names, 8);
        choose(s, R.id.temperature_accuracy_names, 3); // 9 cycles an hour
        s.findViewById(R.id.save_button).performClick();
        // Saving finishes the screen only after the write, so isFinishing marks the end of the
        // write.
        await(s::isFinishing, 20_000);
        DeviceDetail d = cloud(LIVING).getDeviceDetail();
        // Each picked item maps to a stored value: timezone item 14 to "2", offset item 8 to "8",
        // accuracy item 3 to "137"; the final "1" is the cooling set by put, which the save did
        // not overwrite.
        assertEquals("1 1 1 1 1 2 8 137 1", String.join(" ", d.getHourFormat(), d.getDeviceTempUnit(), d.getDisplayTolerance(),
                d.getmDeviceDaySaveTime(), d.getmDeviceDelayStart(), d.getmDeviceTimeZone(), d.getmDeviceTemperatureOffset(),
                d.getTemperatureAccuracy(), d.getmDeviceSystemMode()));
    }

    /**
     * Choosing cooling shows the accuracy radio group, whose second button writes accuracy 1;
     * leaving unsaved asks first, and "No" keeps the screen open.
     */
    @Test
    public void coolingWritesTheRadioAccuracyAndLeavingUnsavedAsksFirst() {
        dirty = true;
        SettingsActivity s = menu(heating(login()), R.id.settings_item, SettingsActivity.class).get();
        s.findViewById(R.id.mode_state_cool).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.radio_group_accuracy).getVisibility());
        s.findViewById(R.id.temperature_accuracy2).performClick();
        s.findViewById(R.id.header_img_backbutton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.holiday_alert_save_msg), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "No": stay
        assertFalse(s.isFinishing());
        s.findViewById(R.id.save_button).performClick();
        await(s::isFinishing, 20_000);
        DeviceDetail d = cloud(LIVING).getDeviceDetail();
        // The saved cooling mode reads back as "1", and the second accuracy button as "1".
        assertEquals("1 1", d.getmDeviceSystemMode() + " " + d.getTemperatureAccuracy());
    }

    /**
     * Seek bar progress 4 is saved as "700" and shown as 7.0 when the screen opens again, so the
     * cloud holds hundredths of a degree.
     */
    @Test
    public void frostProtectionIsWrittenAndShownAgainOnReturn() {
        dirty = true;
        ActivityController<HeatingActivity> heating = heating(login());
        ActivityController<FrostSettingActivity> frost = menu(heating, R.id.frost_protection_item, FrostSettingActivity.class);
        // Before any change the screen shows the seeded 5.0.
        assertEquals("5.0", frostText(frost));
        ((SeekBar) frost.get().findViewById(R.id.heatseekBar)).setProgress(4);
        frost.get().findViewById(R.id.textView_save_frost).performClick();
        // back waits until the frost screen starts HeatingActivity, then returns to the existing
        // heating controller.
        back(frost, heating);
        assertEquals("700", cloud(LIVING).getDeviceDetail().getmDeviceFrostTemp());
        assertEquals("7.0", frostText(menu(heating, R.id.frost_protection_item, FrostSettingActivity.class)));
    }

    /**
     * Picks today to two days on, with an end time of 09:30, saves, checks the menu's green dot
     * and the cloud, then deactivates.
     */
    @Test
    public void holidayIsSavedActivatedShownInTheMenuAndDeactivated() {
        dirty = true;
        ActivityController<HeatingActivity> heating = heating(login());
        ActivityController<HolidayActivity> holiday = menu(heating, R.id.holiday_mode_item, HolidayActivity.class);
        MaterialCalendarView calendar = holiday.get().findViewById(R.id.calendarView);
        Calendar c = Calendar.getInstance();
        // day() makes CalendarDay values with Calendar's zero-based month, which ymd turns into
        // the stored digits.
        CalendarDay from = day(c, 0), to = day(c, 2);
        // The date fields are reached with touch events, so tap is used here rather than
        // performClick.
        tap(calendar.findViewById(R.id.from_date_editText));
        pick(calendar, from);
        pick(calendar, to);
        // Opens the time pickers for the end time.
        tap(calendar.findViewById(R.id.to_time_editText));
        ((NumberPicker) calendar.findViewById(R.id.np_hour)).setValue(9);
        ((NumberPicker) calendar.findViewById(R.id.np_minute)).setValue(3);
        // The minute picker's value 3 is stored as 30, giving "0930" below, and the start time,
        // left unset, is stored as "0000".
        calendar.findViewById(R.id.tv_ok).performClick();
        holiday.get().findViewById(R.id.textView_save_holiday).performClick();
        back(holiday, heating);
        // The menu item's green dot marks an active holiday; the same view is read again after the
        // holiday is deactivated.
        View dot = heating.get().findViewById(R.id.holiday_mode_item).findViewById(R.id.green_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        DeviceDetail d = cloud(LIVING).getDeviceDetail();
        // Start and end are stored as yyyyMMdd plus HHmm, and the holiday flag as "1"; for example
        // a start on 31 March 2024 reads "202403310000".
        assertEquals(ymd(from) + "0000 " + ymd(to) + "0930 1", d.getHolidayStrat() + " " + d.getHolidayEnd() + " " + d.getIsHolidayMode());

        holiday = menu(heating, R.id.holiday_mode_item, HolidayActivity.class);
        holiday.get().findViewById(R.id.textView_deactive_holiday).performClick();
        back(holiday, heating);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // Deactivation turns off the holiday flag and hides the dot as INVISIBLE.
        assertEquals("0", cloud(LIVING).getDeviceDetail().getIsHolidayMode());
    }

    /**
     * Days before today are refused for start and end, including across a month boundary; save
     * stays disabled, and "Yes" in the ask dialog leaves without saving.
     */
    @Test
    public void holidayRefusesDaysBeforeTodayAndLeavingUnsavedAsksFirst() {
        ActivityController<HeatingActivity> heating = heating(login());
        ActivityController<HolidayActivity> holiday = menu(heating, R.id.holiday_mode_item, HolidayActivity.class);
        HolidayActivity h = holiday.get();
        CalendarDay yesterday = day(Calendar.getInstance(), -1);
        h.fromDateSelected(yesterday); // what the calendar would report; it offers no such day itself
        idle();
        // idle runs the posted work, so the refusal toast can be read.
        assertEquals(str(R.string.incorrect_start_date), ShadowToast.getTextOfLatestToast());
        h.toDateSelected(yesterday);
        idle();
        assertEquals(str(R.string.incorrect_end_date), ShadowToast.getTextOfLatestToast());
        SalusRT310Application.devCalender.set(2024, Calendar.APRIL, 1); // yesterday is a 31st
        // With devCalender set to 1 April 2024, the 31 March start is still refused, so the check
        // does not just compare the day of the month.
        h.fromDateSelected(CalendarDay.from(2024, Calendar.MARCH, 31));
        idle();
        assertEquals(str(R.string.incorrect_start_date), ShadowToast.getTextOfLatestToast());
        // With no valid dates chosen, the save button stays disabled.
        assertFalse(h.findViewById(R.id.textView_save_holiday).isEnabled());
        h.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.holiday_alert_save_msg), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Yes": leave unsaved
        go(holiday, HeatingActivity.class);
    }

    /**
     * A write refused by the cloud ends in the generic failure toast and leaves the old name on
     * screen.
     */
    @Test
    public void aFailedBackgroundWriteReachesTheScreensFailurePath() {
        ActivityController<DeviceListActivity> list = login();
        AlertDialog edit = editName(list);
        settle();
        StandInCloud.restart(); // the cloud forgets the session, so the write is refused (106)
        save(edit, "Lounge");
        await(() -> ShadowToast.getTextOfLatestToast() != null, 20_000);
        assertEquals(str(R.string.generic_request_failed), ShadowToast.getTextOfLatestToast());
        // The row keeps the old name, so the screen did not apply the failed name.
        assertEquals("Living room", text(row(list, 0), R.id.text_device_name));
    }

    // ---- the user's way through the screens ----

    static ActivityController<DeviceListActivity> login() {
        // Logs in with AppTest's shared account through the real login screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        submitLogin(login.get(), USER, PASSWORD);
        ActivityController<DeviceListActivity> list = go(login, DeviceListActivity.class);
        await(() -> rows(list).getChildCount() == 3, 30_000); // two thermostats and the footer
        return list;
    }

    /** Taps the first thermostat (Living room) of the list. */
    static ActivityController<HeatingActivity> heating(ActivityController<DeviceListActivity> list) {
        // Clicks the row as a ListView item click, through the list's item listener.
        rows(list).performItemClick(row(list, 0), 0, 0);
        return go(list, HeatingActivity.class);
    }

    /**
     * Opens the heating screen's settings menu, taps the item, and follows the screen it starts.
     */
    static <T extends Activity> ActivityController<T> menu(ActivityController<HeatingActivity> heating, int item, Class<T> to) {
        heating.get().findViewById(R.id.settings_img_btn).performClick();
        heating.get().findViewById(item).performClick();
        return go(heating, to);
    }

    /** Opens the screen the current one starts; the current one is paused and stopped, as the system does. */
    static <T extends Activity> ActivityController<T> go(ActivityController<?> from, Class<T> to) {
        // The started intent is read before the pause, and the new activity is built from it so
        // its extras reach the next screen.
        Intent next = started(from, to);
        // The old screen is paused and stopped but not destroyed, as the system does when another
        // screen covers it.
        from.pause().stop();
        return Robolectric.buildActivity(to, next).setup();
    }

    /** The screen closes and brings the earlier one back to the front. */
    static void back(ActivityController<?> from, ActivityController<?> to) {
        // The returned intent is not used; only its target class is checked against the screen
        // being returned to.
        started(from, to.get().getClass());
        from.pause().stop();
        // restart then resume brings the stopped controller back to the front.
        to.restart().resume();
    }

    static Intent started(ActivityController<?> from, Class<?> to) {
        // Waits up to 120 s for the screen's next started intent, then asserts its target class.
        Intent next = awaitStart(from.get(), 120_000);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lets the requests in flight end. */
    static void settle() {
        // Three seconds of clock time; the 5000 ms bound on await is above that, so the condition
        // can be met.
        long until = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > until, 5000);
    }

    static AlertDialog editName(ActivityController<DeviceListActivity> list) {
        row(list, 0).findViewById(R.id.dev_edit_button).performClick();
        // The rename dialog is the latest AlertDialog after the click.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Saves the name in the edit dialog; returns the toast it shows at once, if any. */
    static String save(AlertDialog edit, String name) {
        ((EditText) ((ViewGroup) shadowOf(edit).getView()).getChildAt(0)).setText(name);
        // The toast record is cleared first, so a toast from an earlier step is not taken as this
        // save's answer; null then means no toast.
        ShadowToast.reset();
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the posted work, so a toast raised by the save is recorded before it is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Submits a code, PIN and name on the add screen; returns the toast of a refusal. */
    static String submit(ActivityController<AddDeviceListActivity> add, String code, String pin, String name) {
        ((EditText) add.get().findViewById(R.id.editText_dev_code1)).setText(code);
        ((EditText) add.get().findViewById(R.id.editText_dev_code2)).setText(pin);
        ((EditText) add.get().findViewById(R.id.editText_dev_typename)).setText(name);
        ShadowToast.reset();
        add.get().findViewById(R.id.submit_button).performClick();
        // Either a refusal toast or the screen finishing ends the wait; after an accepted submit
        // the result is null.
        await(() -> ShadowToast.getTextOfLatestToast() != null || add.get().isFinishing(), 120_000);
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitUpdateOffered(ActivityController<DeviceListActivity> list) {
        // House's update offer appears only after a poll reports its older firmware.
        await(() -> row(list, 1).findViewById(R.id.dev_update_ll).getVisibility() == View.VISIBLE, 30_000);
    }

    /** Taps the second row's firmware update; returns the message of the dialog that answers. */
    static String offerUpdate(ActivityController<DeviceListActivity> list) {
        row(list, 1).findViewById(R.id.dev_update_firm_ll).performClick();
        // Returns the message of the latest AlertDialog, which the tap raises.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens a selector dialog of the settings screen and picks an item. */
    static void choose(Activity screen, int id, int item) {
        // The field's click opens a list dialog; idle lets it show before the item is clicked, and
        // again lets the choice apply.
        screen.findViewById(id).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    static void tap(View v) {
        // Sends a down and then an up touch at (0, 0) instead of performClick, so the view's touch
        // handling runs.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps a day on the holiday calendar's month grid, turning to its month first. */
    static void pick(MaterialCalendarView calendar, CalendarDay day) {
        // Child 1 of the calendar is taken as the month view, and its child 0 holds the header.
        MonthView month = (MonthView) calendar.getChildAt(1);
        // Turns with child 2 of the header until the month numbers match; years are not compared,
        // so the day must lie within the next months.
        while (month.getMonth().getMonth() != day.getMonth()) {
            ((ViewGroup) month.getChildAt(0)).getChildAt(2).performClick();
        }
        ViewGroup grid = (ViewGroup) month.getChildAt(2);
        for (int w = 0; w < grid.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(w);
            for (int i = 0; i < week.getChildCount(); i++) {
                NewDayView cell = (NewDayView) week.getChildAt(i);
                // Hidden cells are skipped, so only a visible cell with the wanted date is
                // clicked.
                if (cell.getVisibility() == View.VISIBLE && day.equals(cell.getDayView().getDate())) {
                    cell.getDayView().performClick();
                    return;
                }
            }
        }
        // Fails the test when no visible cell holds the day.
        throw new AssertionError("no day " + day);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text; it clicks the first
     * match and returns performClick's result, or false if there is none.
     */
    static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    // ---- reading the screens and the cloud ----

    static ListView rows(ActivityController<DeviceListActivity> list) {
        return list.get().findViewById(R.id.device_listView);
    }

    static View row(ActivityController<DeviceListActivity> list, int i) {
        // getChildAt counts from the first visible row, so i matches the adapter position only
        // while the list is scrolled to the top, as it is here.
        return rows(list).getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int battery(View row) {
        // The resource the battery icon was created from, compared with drawable ids in the tests.
        return shadowOf(((ImageView) row.findViewById(R.id.battery_img)).getDrawable()).getCreatedFromResId();
    }

    static String frostText(ActivityController<FrostSettingActivity> frost) {
        return ((HeatTextView) frost.get().findViewById(R.id.heatTextView)).getText();
    }

    static String str(int id, Object... args) {
        // Formats the string with args, as for the "RT310" in the battery message.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static CalendarDay day(Calendar today, int plusDays) {
        // Works on a clone so the given calendar is unchanged; add carries over into month and
        // year, so a day before the 1st of a month falls in the previous month.
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    static String ymd(CalendarDay d) {
        // Example: year 2024, zero-based month 2, day 31 gives "20240331".
        return String.format("%d%02d%02d", d.getYear(), d.getMonth() + 1, d.getDay());
    }

    /** Changes attributes on the cloud behind the app's back, as the thermostat itself reports them. */
    static void put(int id, String... nameValue) throws Exception {
        // The pairs are numbered from 1: put(HOUSE, "S13", "11.3", "rfrssi", "-71") sends
        // devId=1002, name1=S13, value1=11.3, name2=rfrssi, value2=-71.
        HashMap<String, String> q = new HashMap<>();
        q.put("devId", String.valueOf(id));
        for (int i = 0; i < nameValue.length; i += 2) {
            q.put("name" + (i / 2 + 1), nameValue[i]);
            q.put("value" + (i / 2 + 1), nameValue[i + 1]);
        }
        // Uses the logged-in session's token, so put must follow login().
        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        // The call runs at once on the test thread, and the test fails unless the cloud answers
        // with success.
        assertTrue(RequestBuilder.getInstance().getApiService().updateDeviceWithParams(q, token).execute().isSuccess());
    }
}
