/*
 * Lets the user set or cancel a holiday period on the current thermostat, using a calendar with
 * start and end dates and times. onCreate loads the current device and its detail. updateUi then
 * shows either the save panel or, when holiday mode is "1", the deactivate panel with the stored
 * period preselected. Date and time callbacks set isSave and check each picked date against the
 * device's own today, which enables or disables the save buttons. Saving or cancelling changes
 * local device state directly in demo mode; otherwise it sends attributes to the device and
 * applies the same local changes only on success, then returns to HeatingActivity.
 */
package com.telletia.rt310i.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.customviews.MaterialCalendarView;
import com.telletia.customviews.OnDateSelectedListener;
import com.telletia.customviews.PickDateView;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;
import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.MonthView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class HolidayActivity extends Activity implements View.OnClickListener, OnDateSelectedListener, MaterialCalendarView.OnShowDayViewListener {

	/**
	 * Only the off listener is ever assigned; it is registered with DeviceManager and must be
	 * unregistered before leaving, which backMainActvity and updateDeviceCloudOff both do.
	 */
	private DeviceManager.UIDeviceListener updateDeviceParamsHolidayOnListener;
	private DeviceManager.UIDeviceListener updateDeviceParamsHolidayOffListener;

	private SalusDevice currentSalusDevice;
	private DeviceDetail deviceDetail;

	private LinearLayout saveLayout;
	private TextView saveBtn;
	private LinearLayout deactivateSaveLayout;
	private TextView saveActiveBtn;

	/**
	 * Holiday start and end as sent to the device: four-digit year, two-digit month and day, then
	 * the picker's time string.
	 */
	private String holidayStart;
	private String holidayEnd;

	/**
	 * The device's own date, taken from the application; "today" for validation and for the
	 * calendar comes from here, not from the phone clock.
	 */
	private Calendar devCalender;

	private int deviceId;
	private ProgressHUD progressDialog;
	/**
	 * Static so the demo zone state saved when holiday mode is turned on survives until
	 * cancelDeviceHoliday restores it, even in a new activity instance.
	 */
	public static String demoCurrentZoneManualMode = "0";
	public static String demoCurrentZoneRunOption = "0";

	private LinearLayout holidayTipsLayout;
	/**
	 * True once the user picks a date or time; backMainActvity then asks before discarding the
	 * changes.
	 */
	private boolean isSave = false;

	private MaterialCalendarView calendarView;
	private PickDateView pickDateView;
	private CalendarDay selectedDayFrom;
	private CalendarDay selectedDayTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday);
		MonthView.isFoucsStart = true;
		try {
			// Without a current device the screen cannot work, so it closes to the device list and
			// returns before any field that relies on the device is read.
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(HolidayActivity.this, DeviceListActivity.class);
			return;
		}
		deviceId = SalusRT310Application.deviceId;
		deviceDetail = currentSalusDevice.getDeviceDetail();
		devCalender = SalusRT310Application.devCalender;
		initHeaderUi();
		initUi();
		updateUi();
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUi();
	}

	private void initUi() {
		saveLayout = findViewById(R.id.save_ll);
		deactivateSaveLayout = findViewById(R.id.deactive_save_ll);
		holidayTipsLayout = findViewById(R.id.holiday_tips_ll);
		calendarView = findViewById(R.id.calendarView);
		pickDateView = calendarView.getPickDateView();
		calendarView.setHourFormat("1".equals(deviceDetail.getHourFormat()) ? true : false);
		calendarView.setOnDateSelectedListener(this);
		calendarView.setTodayDate(CalendarDay.from(devCalender.get(Calendar.YEAR), devCalender.get(Calendar.MONTH), devCalender.get(Calendar.DAY_OF_MONTH)));
		calendarView.setOnShowDayViewListener(this);

		saveBtn = findViewById(R.id.textView_save_holiday);
		saveBtn.setOnClickListener(this);
		// Both save buttons start disabled and pressed until checkSelectedDate finds valid dates.
		saveBtn.setEnabled(false);
		saveBtn.setPressed(true);
		saveActiveBtn = findViewById(R.id.textView_save_active_holiday);
		saveActiveBtn.setOnClickListener(this);
		saveActiveBtn.setEnabled(false);
		saveActiveBtn.setPressed(true);
		TextView deactivateBtn = findViewById(R.id.textView_deactive_holiday);
		deactivateBtn.setOnClickListener(this);
	}

	private void initHeaderUi() {
		findViewById(R.id.header_img_backbutton).setOnClickListener(this);
		((TextViewPlus) findViewById(R.id.header_title)).setTextPlus(R.string.holiday_mode_text);
	}

	/**
	 * Runs from onCreate, onStart and onResume, so a fresh launch runs it three times. Any value
	 * other than "1", including an empty one, shows the plain save panel.
	 */
	private void updateUi() {
		if (!TextUtils.isEmpty(deviceDetail.getIsHolidayMode())) {
			if ("1".equals(deviceDetail.getIsHolidayMode())) {
				deactivateSaveLayout.setVisibility(View.VISIBLE);
				saveLayout.setVisibility(View.GONE);
				calendarView.setVisibility(View.VISIBLE);
				String holidayStrat = deviceDetail.getHolidayStrat();
				String[] startStrs = TemperatureUtils.getHoliday(holidayStrat);
				// The last four characters are read as HHmm, so "202403091530" gives 15 hours and
				// 30 minutes.
				final String startTime = holidayStrat.substring(holidayStrat.length() - 4);
				final int startTimeHour = Integer.parseInt(startTime.substring(0, 2));
				final int startTimeMinute = Integer.parseInt(startTime.substring(2));
				// Months are stored 1-based but CalendarDay's month is zero-based, so March ("03")
				// becomes 2.
				selectedDayFrom = new CalendarDay(Utils.parseInt(startStrs[0]), Utils.parseInt(startStrs[1]) - 1, Utils.parseInt(startStrs[2]));

				String holidayEnd = deviceDetail.getHolidayEnd();
				String[] endStrs = TemperatureUtils.getHoliday(holidayEnd);
				final String endTime = holidayEnd.substring(holidayEnd.length() - 4);
				final int endTimeHour = Integer.parseInt(endTime.substring(0, 2));
				final int endTimeMinute = Integer.parseInt(endTime.substring(2));
				selectedDayTo = new CalendarDay(Utils.parseInt(endStrs[0]), Utils.parseInt(endStrs[1]) - 1, Utils.parseInt(endStrs[2]));

				// The stored period is pushed into the calendar and time picker 100 ms later on
				// the view's queue, not at once.
				calendarView.postDelayed(new Runnable() {
					@Override
					public void run() {
						HolidayActivity.this.calendarView.setPickerViewStartDate(selectedDayFrom);
						HolidayActivity.this.calendarView.setPickerViewEndDate(selectedDayTo);
						HolidayActivity.this.calendarView.setSelectedDate(selectedDayFrom, true);
						HolidayActivity.this.calendarView.setSelectedDate(selectedDayTo, false);
						pickDateView.setFromTime(startTimeHour, startTimeMinute);
						pickDateView.setToTime(endTimeHour, endTimeMinute);
					}
				}, 100);
			} else {
				saveLayout.setVisibility(View.VISIBLE);
				deactivateSaveLayout.setVisibility(View.GONE);
			}
		} else {
			saveLayout.setVisibility(View.VISIBLE);
			deactivateSaveLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_img_backbutton:
			backMainActvity();
			break;

		case R.id.textView_deactive_holiday:
			// Clearing isSave before the request lets a successful result leave through
			// backMainActvity without the unsaved-changes dialog.
			isSave = false;
			cancelDeviceHoliday();
			break;

		case R.id.textView_save_holiday:
		case R.id.textView_save_active_holiday:
			isSave = false;
			setDeviceHoliday();
			break;
		default:
			break;
		}
	}

	private void backMainActvity() {
		// Listeners are unregistered before either branch, so one registered by
		// updateDeviceCloudOff stops receiving results even if the user then stays in the dialog.
		if (updateDeviceParamsHolidayOffListener != null) {
			DeviceManager.getInstance().unregisterUIListener(updateDeviceParamsHolidayOffListener);
		}
		if (updateDeviceParamsHolidayOnListener != null) {
			DeviceManager.getInstance().unregisterUIListener(updateDeviceParamsHolidayOnListener);
		}

		if (!isSave) {
			ActivityUtils.backActivity(HolidayActivity.this, HeatingActivity.class);
		} else {
			saveAlertDialog();
		}
	}

	@Override
	public void onBackPressed() {
		backMainActvity();
	}

	private void saveAlertDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getResources().getString(R.string.holiday_alert_save_msg));
		// "Yes" discards the unsaved dates and leaves; "no" only closes the dialog and keeps the
		// screen.
		alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isSave = false;
				ActivityUtils.backActivity(HolidayActivity.this, HeatingActivity.class);
				dialog.dismiss();
			}
		});
		alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	private void setDeviceValuesHolidayOn(String tempZone) {
		// This local deviceDetail hides the field of the same name. Both zones get the frost
		// temperature only when isHolidayModeNow reports that the period is in force.
		DeviceDetail deviceDetail = currentSalusDevice.getDeviceDetail();
		deviceDetail.setIsHolidayMode("1");
		deviceDetail.setHolidayStrat(holidayStart);
		deviceDetail.setHolidayEnd(holidayEnd);
		currentSalusDevice.setDeviceDetail(deviceDetail);
		if (deviceDetail.isHolidayModeNow()) {
			updateDeviceCurrentTemps(tempZone, tempZone);
		}
	}

	private void setDeviceValuesHolidayOff(String tempZone1, String tempZone2) {
		DeviceDetail deviceDetail = currentSalusDevice.getDeviceDetail();
		deviceDetail.setIsHolidayMode("0");
		currentSalusDevice.setDeviceDetail(deviceDetail);
		updateDeviceCurrentTemps(tempZone1, tempZone2);
	}

	private void updateDeviceCurrentTemps(String tempZone1, String tempZone2) {
		// A zone that is null or a temperature that is empty is skipped, so one-zone devices keep
		// working.
		if (currentSalusDevice.getZone1() != null && !TextUtils.isEmpty(tempZone1)) {
			currentSalusDevice.getZone1().setZoneTargetTemp(tempZone1);
		}
		if (currentSalusDevice.getZone2() != null && !TextUtils.isEmpty(tempZone2)) {
			currentSalusDevice.getZone2().setZoneTargetTemp(tempZone2);
		}
	}

	public void cancelDeviceHoliday() {
		startProgressBar(null);
		HashMap<String, String> deviceMap = new HashMap<>();
		deviceMap.put(DevAtr.DEVICE_HOLIDAY_OPTION, "0");

		HeatZone heatZone1 = currentSalusDevice.getZone1();
		HeatZone heatZone2 = currentSalusDevice.getZone2();
		// Zone temperatures are worked out before the request, and the success callback applies
		// these same values.
		String tempZone1 = TemperatureUtils.getCurrentHeatZoneTemperature(heatZone1, HolidayActivity.this, deviceDetail);
		String tempZone2 = TemperatureUtils.getCurrentHeatZoneTemperature(heatZone2, HolidayActivity.this, deviceDetail);

		if (AccountManager.getInstance().isDemoMode()) {
			stopProgressBar();
			setDeviceValuesHolidayOff(tempZone1, tempZone2);
			// Demo mode restores what setDeviceHoliday saved: manual mode and its target
			// temperature for zone 1, and the earlier run option.
			if ("1".equals(demoCurrentZoneManualMode)) {
				demoCurrentZoneManualMode = "0";
				currentSalusDevice.getZone1().setZoneManualMode("1");
				String manualModeTargetTemp = currentSalusDevice.getZone1().getZoneManualModeTargetTemp();
				currentSalusDevice.getZone1().setZoneTargetTemp(manualModeTargetTemp);
			}
			if ("1".equals(demoCurrentZoneRunOption)) {
				currentSalusDevice.getZone1().setZoneRunOption("1");
			} else {
				currentSalusDevice.getZone1().setZoneRunOption("0");
			}
			backMainActvity();
		} else {
			updateDeviceCloudOff(deviceMap, tempZone1, tempZone2);
		}
	}

	public void setDeviceHoliday() {
		// Locale.US keeps the padded digits ASCII. For 9 March 2024, with CalendarDay month 2, the
		// string is "2024" + "03" + "09" + the from-time string.
		holidayStart = String.valueOf(selectedDayFrom.getYear()) + String.format(Locale.US, "%02d", selectedDayFrom.getMonth() + 1) + String.format(Locale.US, "%02d", selectedDayFrom.getDay()) + pickDateView.getFromTimeString();
		holidayEnd = String.valueOf(selectedDayTo.getYear()) + String.format(Locale.US, "%02d", selectedDayTo.getMonth() + 1) + String.format(Locale.US, "%02d", selectedDayTo.getDay()) + pickDateView.getToTimeString();

		startProgressBar(null);

		HashMap<String, String> holidayOptMap = new HashMap<>();
		HashMap<String, String> holidayOptOnMap = new HashMap<>();
		// Start and end go in one request and the option "1" in a second, sent only after the
		// first succeeds (see updateDeviceCloudOn).
		holidayOptOnMap.put(DevAtr.DEVICE_HOLIDAY_OPTION, "1");
		holidayOptMap.put(DevAtr.DEVICE_HOLIDAY_START, holidayStart);
		holidayOptMap.put(DevAtr.DEVICE_HOLIDAY_END, holidayEnd);
		final String tempZone = deviceDetail.getmDeviceFrostTemp();

		if (AccountManager.getInstance().isDemoMode()) {
			stopProgressBar();
			setDeviceValuesHolidayOn(tempZone);
			// Zone 1's manual mode and run option are saved in the static demo fields, then zone 1
			// is set to run mode "0" and run option "1" for the holiday.
			if ("1".equals(currentSalusDevice.getZone1().getZoneManualMode())) {
				demoCurrentZoneManualMode = currentSalusDevice.getZone1().getZoneManualMode();
				currentSalusDevice.getZone1().setZoneManualMode("0");
			}
			demoCurrentZoneRunOption = currentSalusDevice.getZone1().getZoneRunOption();
			currentSalusDevice.getZone1().setZoneRunMode("0");
			currentSalusDevice.getZone1().setZoneRunOption("1");
			updateUi();
			backMainActvity();
		} else {
			updateDeviceCloudOn(holidayOptMap, holidayOptOnMap, tempZone);
		}
	}

	private void updateDeviceCloudOn(final HashMap<String, String> attrMap, final HashMap<String, String> attrMap2, final String tempZone) {
		// Second step of the chain. Local device state changes and the screen closes only after
		// both requests succeed.
		final DeviceManager.UIDeviceListener updateDeviceCloudListener = new DeviceManager.UIDeviceListener() {

			@Override
			public void onDeviceSuccess(SalusDevice device) {
				stopProgressBar();
				setDeviceValuesHolidayOn(tempZone);
				updateUi();
				backMainActvity();
			}

			@Override
			public void onDeviceFailed(PrettyWellevelError error) {
				stopProgressBar();
				CommonUtils.showToast(error.getPrettyMessage());
			}
		};
		// A failure of the first request stops the chain, so the holiday option is never sent.
		DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, attrMap, new DeviceManager.UIDeviceListener() {

			@Override
			public void onDeviceSuccess(SalusDevice device) {
				DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, attrMap2, updateDeviceCloudListener);
			}

			@Override
			public void onDeviceFailed(PrettyWellevelError error) {
				stopProgressBar();
				CommonUtils.showToast(error.getPrettyMessage());
			}
		});
	}

	private void updateDeviceCloudOff(HashMap<String, String> attrMap, final String tempZone1, final String tempZone2) {
		if (updateDeviceParamsHolidayOffListener != null) {
			DeviceManager.getInstance().unregisterUIListener(updateDeviceParamsHolidayOffListener);
		}
		if (updateDeviceParamsHolidayOnListener != null) {
			DeviceManager.getInstance().unregisterUIListener(updateDeviceParamsHolidayOnListener);
		}

		// Unlike the on path, this result arrives through a listener registered on DeviceManager,
		// while ServiceUtility sends the request.
		updateDeviceParamsHolidayOffListener = new DeviceManager.UIDeviceListener() {

			@Override
			public void onDeviceSuccess(SalusDevice device) {
				stopProgressBar();
				setDeviceValuesHolidayOff(tempZone1, tempZone2);
				backMainActvity();
			}

			@Override
			public void onDeviceFailed(PrettyWellevelError error) {
				stopProgressBar();
				CommonUtils.showToast(error.getPrettyMessage());
			}
		};
		DeviceManager.getInstance().registerUIListener(updateDeviceParamsHolidayOffListener);
		ServiceUtility.getInstance().updateDeviceParams(HolidayActivity.this, deviceId, attrMap);
	}

	private void startProgressBar(String message) {
		// Each call creates a new dialog and replaces the field; stopProgressBar dismisses only
		// the latest one.
		progressDialog = ProgressHUD.dialog(this, message, true, false);
		progressDialog.show();
	}

	private void stopProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void fromDateSelected(CalendarDay selectedDayFrom) {
		// Any change marks the screen dirty, even a date that validation then rejects.
		isSave = true;
		this.selectedDayFrom = selectedDayFrom;
		checkSelectedDate(selectedDayFrom, true);
	}

	@Override
	public void toDateSelected(CalendarDay selectedDayTo) {
		isSave = true;
		this.selectedDayTo = selectedDayTo;
		checkSelectedDate(selectedDayTo, false);
	}

	@Override
	public void fromTimeSelected(int hour, int minute) {
		isSave = true;
		checkSelectedDate(selectedDayFrom, true);
	}

	@Override
	public void toTimeSelected(int hour, int minute) {
		isSave = true;
		checkSelectedDate(selectedDayTo, false);
	}

	private void updateButtons(boolean areSelectedDatesValid) {
		// The flag works in reverse: true disables both save buttons and shows them pressed, false
		// enables them. saveActiveBtn changes only while the deactivate panel is on screen.
		saveBtn.setPressed(areSelectedDatesValid);
		saveBtn.setEnabled(!areSelectedDatesValid);
		if (deactivateSaveLayout.isShown()) {
			saveActiveBtn.setEnabled(areSelectedDatesValid ? false : true);
			saveActiveBtn.setPressed(areSelectedDatesValid);
		}
	}

	private boolean isCalendarDayValid(CalendarDay calendarDay, boolean isFromDate) {
		boolean isValid = false;
		Locale lan = Locale.getDefault();
		// Chinese default locales are swapped for English before building the numeric date format.
		if(lan.equals(Locale.CHINA) || lan.equals(Locale.CHINESE) || lan.equals(Locale.TRADITIONAL_CHINESE)){
			lan = Locale.ENGLISH;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", lan);
		Date selectedDate = getDate(calendarDay,sdf);
		Date currentDate = getCurrentDate(sdf);
		String fromDateErrorMessage = getString(R.string.incorrect_start_date);
		String toDateErrorMessage = getString(R.string.incorrect_end_date);
		// A missing date, such as an end date not yet chosen, returns false with no toast and no
		// button change.
		if (selectedDate == null || currentDate == null) {
			return isValid;
		}
		// Both dates are parsed to midnight from year, month and day, so a date equal to the
		// device's today is valid and only earlier days fail.
		if (selectedDate.before(currentDate)) {
			updateButtons(true);
			if (!isFromDate) {
				fromDateErrorMessage = toDateErrorMessage;
			}
			CommonUtils.showToast(fromDateErrorMessage);
			// Rejecting a date shows the start or end message to match isFromDate and clears the
			// calendar selection.
			calendarView.setSelectedDate(null,true);
		} else {
			isValid = true;
		}
		return isValid;
	}

	public void checkSelectedDate(CalendarDay selectedDay,boolean isFromDate) {
		// The checks run in order and stop at the first failure, so at most one toast appears.
		// Only when all three pass are the buttons enabled. No check here compares the start date
		// with the end date.
		if (!(isCalendarDayValid(selectedDay,isFromDate) && isCalendarDayValid(selectedDayFrom,true) && isCalendarDayValid(selectedDayTo,false))) {
			return;
		}
		updateButtons(false);
	}

	/**
	 * Calendar.MONTH is zero-based, and so is CalendarDay's month in getDate, so both are shifted
	 * to 1-based months before parsing. For example, a device date of 9 March 2024 gives
	 * "2024-3-9".
	 */
	private Date getCurrentDate(DateFormat dateformat) {
		Date date = null;
		try {
			// SimpleDateFormat also parses numeric fields given with fewer digits than the
			// pattern, so unpadded months and days such as "3" and "9" still match "MM" and "dd".
			date = dateformat.parse(String.valueOf(devCalender.get(Calendar.YEAR))+"-"+String.valueOf(devCalender.get(Calendar.MONTH) + 1)+"-"+String.valueOf(devCalender.get(Calendar.DAY_OF_MONTH)));
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return date;
	}
	
	private Date getDate(CalendarDay selectedDay,DateFormat dateformat) {
		Date date = null;
		try {
			// A null day gives a null date, which isCalendarDayValid treats as not valid.
			if(selectedDay!=null){
				date = dateformat.parse(String.valueOf(selectedDay.getYear())+"-"
										+(selectedDay.getMonth() + 1)+"-"
										+selectedDay.getDay());
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return date;
	}

	@Override
	public void onShow() {
		// The holiday tips are hidden while the calendar's day view is shown and come back when it
		// is hidden.
		holidayTipsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onHide() {
		holidayTipsLayout.setVisibility(View.VISIBLE);
	}
}
