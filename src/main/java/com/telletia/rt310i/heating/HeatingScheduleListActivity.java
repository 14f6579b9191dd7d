/*
 * Shows one heating zone's weekly schedule as a list of time and temperature entries and lets the
 * user switch among three schedule modes, pick a day, copy and paste a schedule, and open an
 * editor for one entry. Mode "0" keeps one schedule for every day, "1" keeps a weekday block and a
 * weekend block, and "2" keeps a separate schedule for each day. onCreate loads the current
 * device, scheduleInit picks the zone and its stored mode, and onResume draws the screen through
 * setUIValues and queues a delayed upload. Clicks go through onClick. Edits are written into the
 * zone object and sent as device attributes by updateSchedule and updateScheduleModeCloud. The
 * mode, the copy buffer, the selected day and week type, and a snapshot of the seven day schedules
 * live in static fields, so they survive the trip to the editor and back.
 */
package com.telletia.rt310i.heating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.adapter.ScheduleTempAdapter;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;

@SuppressWarnings({"unchecked", "unused"})
public class HeatingScheduleListActivity extends Activity implements View.OnClickListener, DeviceManager.UIDeviceListener {
	
	// Mode string "0", "1" or "2" that copy, paste, the editor extras and the upload builders
	// branch on. It is static, so every instance of this screen in the process shares it.
	private static String selectedScheduleType;
	// Mode that setUIValues draws. It comes from the zone's stored mode or from the "schedulemode"
	// extra, and listData forces it to "1" when it gets an empty schedule.
	private String responseMode;
	// True while the footer should show the paste row; onResume picks the footer layout from it.
	private boolean isCopyPaste = false;
	private HeatZone currentHeatZone;
	// Static copy buffer labels. copyDay holds a day code such as "mon", a sub-type "five" or
	// "two", or "All", and the paste-button helpers compare it with the day or block now shown.
	private static String copyText, copyDay, pasteText;
	private static boolean isCopy = false;
	private SalusDevice currentSalusDevice;
	
	// Encoded schedule now shown in the list. Copy takes it, the editor receives it, and
	// deleteSchedule decodes it.
	private String heatingSchedule;
	private boolean isFirstUpdate = false;
	// Three-letter code of the day shown in mode "2"; updateSchedule turns it into a day number
	// for the attribute map.
	private String weekDay;

	// Day number in the form onClick uses: 1 is Sunday, 2 is Monday, up to 7 for Saturday. The
	// attribute builders use another numbering, where 1 is Monday and 7 is Sunday.
	private int selectedDay;
	
	private RelativeLayout llTwo;

	private int deviceId;

	private static final int DEVICE_UPDATE_INTERVAL = 8;
	private static final int DEVICE_DATA_UPDATE_START_AFTER = 3;
	private static final int DEVICE_DATA_UPDATE_INTERVAL = 5;
	private static int LIST_TIME_DELAY = 7000;
	private static int SCHEDULE_TIME_DELAY = 2000;
	public static final String START_UI_UPDATE_KEY = "start update";
	// Sends weekday clicks to scheduleFive and weekend clicks to scheduleTwo instead of selecting
	// a single day.
	private boolean isFiveTwo = false;
	private boolean isSeekUser = false;
	// While true, the next mode "2" draw in setUIValues chooses the day from the stored selection
	// or from today, then clears the flag so later draws keep the user's day.
	private boolean setSelectDay=true;
	private TextViewPlus btnCopying,btnCopy, btnPaste;
	private LinearLayout copypasteLL, copyLL;
	private String requestMode = "fromCloud";
	private static String scheduleCopyPaste;
	// Holds "five" or "two" once a 5/2 view has been drawn. The starting text matches neither, so
	// setUIValues then falls through to scheduleFive, and updateSchedule in mode "1" builds no day
	// attributes.
	private String weekSubType = "WEEK_SUB_TYPE";
	// Block that was copied in mode "1". setFiveTwoCopyPasteBtn compares it with weekSubType, and
	// every copy click first resets it to "fivetwo".
	private String copySubType = "COPY_SUB_TYPE";
	private ProgressHUD progressHUD;
	private String zoneType;
	private Runnable updateRunnable;
	private Handler updateHandler;

	private LinearLayout llFiveSelector, llTwoSelector, llAllSelector, llMonSelector, llTueSelector, llWedSelector,
			llThuSelector, llFriSelector, llSatSelector, llSunSelector, llAll, llFive;
	private TextView  txtFri, txtSat, txtSun,txtThu, txtMon, txtTue, txtWed;
	private RelativeLayout txtMonll, txtFrill, txtThull, txtWedll, txtTuell, txtSatll, txtSunll;
	private ListView templist;
	private ArrayList<ScheduleTemp> scheduleTempList = new ArrayList<ScheduleTemp>();
	private ArrayList<ScheduleTemp> scheduleAllTempList = new ArrayList<ScheduleTemp>();
	private ScheduleTempAdapter scheduleTempAdapter;
	// Recent modes. Each previousMode call appends one and drops the oldest once two or more are
	// held.
	private ArrayList<String> scheduleModes = new ArrayList<String>();
	private int scheduleCount;
	private TextView allBtn, fivetwoBtn, individualBtn;
	private ViewGroup footer;
	private int isSettingMode = 0;
	private int progressVal = 0, progressOldVal = 0;
	private Timer settingModeTimer;
	// The one queued delayed upload. Code that queues a new one first removes the old one from the
	// handler, so at most one of them waits at a time.
	private Runnable setUpdateScheduleRunnable;
	private Handler setUpdateScheduleHandler = new Handler();
	// Set once a delayed upload has run; the header back button then skips its own immediate
	// upload.
	private boolean isExcuteUpdateSchedule = false;
	// Public static. The runnable queued in onResume uploads only while this is true, and mode
	// clicks and opening an entry for edit clear it.
	public static boolean isChangedSchedule = false;

	@Override
	public void onBackPressed() {
		// System back leaves without any upload, unlike the header back button, which sends the
		// mode and week first unless a delayed upload already ran.
		SalusRT310Application.mIsFirstEntry = true;
						ActivityUtils.backActivity(this, HeatingActivity.class);

	}

	@Override
	public void onClick(View v) {
		// Every click first resets the week type and selected day that goScheduleActivity stores.
		// Those values steer only the first setUIValues after returning from the editor, not later
		// draws.
		SalusRT310Application.SelectedWeekType = "FiveTwo";
		SalusRT310Application.SelectedDay = 1001; // sentinel: no day selected
		switch (v.getId())
		{
			// Mode "0" is stored on the zone at once and uploaded five seconds later. Monday's
			// schedule is shown as the shared one, and the day buttons are disabled because all
			// days share it.
			case R.id.schedule_all_btn:
				isChangedSchedule = false;
				isFiveTwo = false;
				selectedScheduleType = "0";
				scheduleModes.add(selectedScheduleType);
				updateScheduleMode(selectedScheduleType); // for All mode
			                                              // response
				clearCopiedTextView();
				clearCopiedAllview();
				clearCopiedFiveTwoView();
				clearBackground();
				setUIScheduleModeAll();
				toggleDayButtons(false);
				break;

			// Opens on the weekday block; tapping Saturday or Sunday later switches to the weekend
			// block.
			case R.id.schedule_fivetwo_btn:
				isChangedSchedule = false;
				isFiveTwo = true;
				selectedScheduleType = "1";
				scheduleModes.add(selectedScheduleType);
				updateScheduleMode(selectedScheduleType);

				clearCopiedTextView();
				clearCopiedFiveTwoView();
				clearCopiedAllview();
				setUIScheduleFiveTwo();
				toggleDayButtons(true);
				break;

			case R.id.schedule_individual_btn:
				isChangedSchedule = false;
				isFiveTwo = false;
				isCopyPaste = false;
				setSelectDay=true;
				selectedScheduleType = "2";
				// The mode is recorded before updateScheduleMode changes the zone, and
				// setUIIndividual then selects today.
				previousMode();
				updateScheduleMode(selectedScheduleType);

				clearCopiedTextView();
				clearCopiedAllview();
				clearCopiedFiveTwoView();
				clearBackground();
				setUIIndividual(); // check heatingSchedule
				toggleDayButtons(true);
				break;

				case R.id.header_img_backbutton:
					isChangedSchedule = false;
					if(!isExcuteUpdateSchedule)
					{
						// Sends the mode and the whole week at once when no delayed upload has
						// fired yet, so a quick exit still reaches the device.
						updateScheduleModeCloud(selectedScheduleType);
					}
					SalusRT310Application.mIsFirstEntry = true;
					ActivityUtils.backActivityWithDeviceId(HeatingScheduleListActivity.this, HeatingActivity.class,deviceId);

					break;

			case R.id.addScheduleBtn:
				goScheduleActivity("new", scheduleCount);
				break;

			// Both copy buttons share one path that maps the mode to its copy routine. A mode
			// outside "0" to "2" leaves the index at -1, and nothing happens.
			case R.id.schedule_copying_btn:
			case R.id.schedule_copy_btn:
				copySubType = "fivetwo";
				int copyIndex = -1;
				switch (selectedScheduleType) {
					case "2":
						copyIndex = 0;
						break;
					case "1":
						copyIndex = 1;
						break;
					case "0":
						copyIndex = 2;
						break;
					default:
						break;
				}
				switch (copyIndex) {
					case 0:
						scheduleIndividualCopy();
						break;
					case 1:
						scheduleFiveTwoCopy();
						break;
					case 2:
						scheduleAllCopy();
						break;
					default:
						break;
				}
				break;

			// Same mode mapping as copy. Each paste routine writes the buffer to the day or block
			// now shown; for example, pasting a weekday copy while the weekend is shown writes
			// Saturday and Sunday.
			case R.id.schedule_paste_btn:
				int pasteIndex = 0;
				switch (selectedScheduleType) {
					case "2":
						pasteIndex = 0;
						break;
					case "1":
						pasteIndex = 1;
						break;
					case "0":
						pasteIndex = 2;
						break;
					default:
						pasteIndex = -1;
						break;
				}
				switch (pasteIndex) {
					case 0:
						scheduleIndividualPaste();
						break;
					case 1:
						scheduleFiveTwoPaste();
						break;
					case 2:
						scheduleAllPaste();
						break;
					default:
						break;
				}
				break;
			case R.id.monday_btn:
				clearBackground();
				// In mode "1" any weekday click shows the whole weekday block, not the single day.
				if (isFiveTwo) {
					scheduleFive();
				} else {
					txtMon.setSelected(true);
					weekDay = "mon";
					selectedDay=2;
					scheduleIndividual(currentHeatZone.getScheduleMon());
					llMonSelector.setVisibility(View.VISIBLE);
					// Decides whether paste is offered: it is only when a copy is pending and this
					// day is not the day it was copied from.
					pasteIndividual();
				}
				break;

			case R.id.tuesday_btn:
				clearBackground();
				if (isFiveTwo) {
					scheduleFive();
				} else {
					txtTue.setSelected(true);
					weekDay = "tue";
					selectedDay=3;
					scheduleIndividual(currentHeatZone.getScheduleTue());
					llTueSelector.setVisibility(View.VISIBLE);
					pasteIndividual();
				}
				break;

			case R.id.wednesday_btn:
				clearBackground();
				if (isFiveTwo) {
					scheduleFive();
				} else {
					txtWed.setSelected(true);
					weekDay = "wed";
					selectedDay=4;
					scheduleIndividual(currentHeatZone.getScheduleWed());
					llWedSelector.setVisibility(View.VISIBLE);
					pasteIndividual();
				}
				break;
			case R.id.thurs_btn:
				clearBackground();
				if (isFiveTwo) {
					scheduleFive();
				} else {
					txtThu.setSelected(true);
					weekDay = "thu";
					selectedDay=5;
					scheduleIndividual(currentHeatZone.getScheduleThu());
					llThuSelector.setVisibility(View.VISIBLE);
					pasteIndividual();
				}
				break;

			case R.id.friday_btn:
				clearBackground();
				if (isFiveTwo) {
					scheduleFive();
				} else {
					txtFri.setSelected(true);
					weekDay = "fri";
					selectedDay=6;
					scheduleIndividual(currentHeatZone.getScheduleFri());
					llFriSelector.setVisibility(View.VISIBLE);
					pasteIndividual();
				}
				break;

			case R.id.saturday_btn:
				clearBackground();
				if (isFiveTwo) {
					// In mode "1" either weekend day shows the weekend block, which is kept under
					// Saturday.
					scheduleTwo();
				} else {
					txtSat.setSelected(true);
					weekDay = "sat";
					selectedDay=7;
					scheduleIndividual(currentHeatZone.getScheduleSat());
					llTwoSelector.setVisibility(View.INVISIBLE);
					llSatSelector.setVisibility(View.VISIBLE);
					pasteIndividual();
				}
				break;

			case R.id.sunday_btn:
				clearBackground();
				if (isFiveTwo) {
					scheduleTwo();
				} else {
					txtSun.setSelected(true);
					weekDay = "sun";
					// Sunday is day 1 in this numbering, not 7 as in the attribute maps.
					selectedDay=1;
					scheduleIndividual(currentHeatZone.getScheduleSun());
					llTwoSelector.setVisibility(View.INVISIBLE);
					llSunSelector.setVisibility(View.VISIBLE);
					pasteIndividual();
				}
				break;
			default:
				break;
		}
	}

	// Device listener callbacks
	@Override
	public void onDeviceSuccess(SalusDevice device) {
		// Another thermostat's update is never shown here. This screen's own updates are not
		// redrawn either, so a day the user picked stays picked while its changes wait to upload.
		if(deviceId == device.getDeviceDetail().getmDeviceId() && isSettingMode != 0)
		{
			currentSalusDevice = device;

			if ("Zone 1".equals(zoneType)) {
				currentHeatZone = currentSalusDevice.getZone1();
			} else {
				currentHeatZone = currentSalusDevice.getZone2();
			}

			Logger.i("Device update Heating Mode: " + currentHeatZone.getZoneSchedule());
			// A stored mode other than "0", "1" or "2" is treated as individual days, the same as
			// in scheduleInit.
			switch (currentHeatZone.getZoneSchedule()) {
				case "0":
					responseMode = "0";
					selectedScheduleType = "0";
					break;
				case "1":
					responseMode = "1";
					selectedScheduleType = "1";
					break;
				case "2":
					responseMode = "2";
					selectedScheduleType = "2";
					break;
				default:
					responseMode = "2";
					selectedScheduleType = "2";
					break;
			}

			// Drawing errors are only logged, so a bad update cannot throw out of the listener
			// callback.
			try {
				setUIValues();
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	@Override
	public void onDeviceFailed(PrettyWellevelError error) {
		Logger.e(error);
	}

	private void initOldScheduleValue()
	{
		// Snapshots the seven day strings into application-wide statics, only while no edit is
		// pending. goScheduleActivity sets the pending flag, so the snapshot taken before editing
		// survives the return trip. A successful mode upload clears the flag and takes a fresh
		// snapshot, and a failed one restores from this snapshot.
		if(!SalusRT310Application.isUpdateSchedule)
		{
			SalusRT310Application.oldMondaySchedule=currentHeatZone.getScheduleMon();
			SalusRT310Application.oldTuesdaySchedule=currentHeatZone.getScheduleTue();
			SalusRT310Application.oldWednesdaySchedule=currentHeatZone.getScheduleWed();
			SalusRT310Application.oldThursdaySchedule=currentHeatZone.getScheduleThu();
			SalusRT310Application.oldFridaySchedule=currentHeatZone.getScheduleFri();
			SalusRT310Application.oldSaturdaySchedule=currentHeatZone.getScheduleSat();
			SalusRT310Application.oldSundaySchedule=currentHeatZone.getScheduleSun();
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_list);
		// If no current device can be had, the screen leaves for the device list and returns
		// before any view is looked up.
		try {
			currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(HeatingScheduleListActivity.this, DeviceListActivity.class);
			return;
		}

		deviceId = SalusRT310Application.deviceId;
		isFirstUpdate = true;
		// Order matters: the views must exist before listeners attach, and the zone must be chosen
		// before its schedules are snapshotted.
		initUI();
		initListeners();
		scheduleInit();
		initOldScheduleValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so device updates reach this screen only while it
		// is in the foreground.
		DeviceManager.getInstance().registerUIListener(this);

		if((getIntent() != null) && getIntent().getBooleanExtra(START_UI_UPDATE_KEY, true) && !AccountManager.getInstance().isDemoMode()) {
			Logger.d("START update timer true");

		}
		// A mode passed back by the editor overrides the zone's stored mode. An unrecognized value
		// leaves the mode from scheduleInit unchanged.
		if(getIntent() != null && getIntent().getStringExtra("schedulemode")!=null) {
			String scheduleMode = getIntent().getStringExtra("schedulemode");
			switch (scheduleMode) {
				case "all":
					selectedScheduleType = "0";
					responseMode = "0";
					break;
				case "fivetwo":
					selectedScheduleType = "1";
					responseMode = "1";
					break;
				case "individual":
					selectedScheduleType = "2";
					responseMode = "2";
					break;
			}
		}

		setUIValues();

		if (isCopyPaste) {
			enableCopyPasteBtn();
		} else {
			enableCopyBtn();
		}
		// Replaces any earlier queued runnable so only one is waiting. Twelve seconds later the
		// new one uploads the mode and the full week only if isChangedSchedule is still true.
		if(setUpdateScheduleRunnable != null)
		{
			setUpdateScheduleHandler.removeCallbacks(setUpdateScheduleRunnable);
		}
		setUpdateScheduleRunnable = new Runnable() {
			@Override
			public void run() {
				if(isChangedSchedule)
				{
					isChangedSchedule = false;
					isExcuteUpdateSchedule = true;
					updateScheduleModeCloud(selectedScheduleType);
				}
			}
		};
		setUpdateScheduleHandler.postDelayed(setUpdateScheduleRunnable, 12000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceManager.getInstance().unregisterUIListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(updateHandler != null) {
			if(updateRunnable != null) {
				updateHandler.removeCallbacks(updateRunnable);
			}
		}
		// The screen that comes next posts its own upload; this one's copy of the zone is older.
		if(setUpdateScheduleRunnable != null) {
			setUpdateScheduleHandler.removeCallbacks(setUpdateScheduleRunnable);
		}
	}

	private void initUI() {

		TextViewPlus headerTitle = (TextViewPlus) findViewById(R.id.sch_header_title);
		headerTitle.setTextPlus(R.string.schedule);

		llAll = (LinearLayout) findViewById(R.id.allLL);
		llFive = (LinearLayout) findViewById(R.id.fivell);
		llTwo = (RelativeLayout) findViewById(R.id.twoll);
		allBtn = (TextView) findViewById(R.id.schedule_all_btn);
		fivetwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
		individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);
		// This and llWedSelector are the same Wednesday layout, and llAllSelector and
		// llThuSelector are the same Thursday layout. Showing the five-day or all-days marker
		// therefore shows a day's selector.
		llFiveSelector = (LinearLayout) findViewById(R.id.wednesday_btn_ll);
		llTwoSelector = (LinearLayout) findViewById(R.id.selectortwo);
		llAllSelector = (LinearLayout) findViewById(R.id.thurs_btn_ll);
		llMonSelector = (LinearLayout) findViewById(R.id.monday_btn_ll);
		llTueSelector = (LinearLayout) findViewById(R.id.tuesday_btn_ll);
		llWedSelector = (LinearLayout) findViewById(R.id.wednesday_btn_ll);
		llThuSelector = (LinearLayout) findViewById(R.id.thurs_btn_ll);
		llFriSelector = (LinearLayout) findViewById(R.id.friday_btn_ll);
		llSatSelector = (LinearLayout) findViewById(R.id.saturday_btn_ll);
		llSunSelector = (LinearLayout) findViewById(R.id.sunday_btn_ll);
		txtMon = (TextView) findViewById(R.id.monday_btn_txt);
		txtMonll = (RelativeLayout) findViewById(R.id.monday_btn);
		txtTue = (TextView) findViewById(R.id.tuesday_btn_txt);
		txtTuell = (RelativeLayout)findViewById(R.id.tuesday_btn);
		txtWed = (TextView) findViewById(R.id.wednesday_btn_txt);
		txtWedll =(RelativeLayout)findViewById(R.id.wednesday_btn);
		txtThu = (TextView) findViewById(R.id.thurs_btn_txt);
		txtThull =(RelativeLayout)findViewById(R.id.thurs_btn);
		txtFri = (TextView) findViewById(R.id.friday_btn_txt);
		txtFrill = (RelativeLayout)findViewById(R.id.friday_btn);
		txtSat = (TextView) findViewById(R.id.saturday_btn_txt);
		txtSatll = (RelativeLayout) findViewById(R.id.saturday_btn);
		txtSun = (TextView) findViewById(R.id.sunday_btn_txt);
		txtSunll = (RelativeLayout)findViewById(R.id.sunday_btn);
		templist = (ListView) findViewById(R.id.templist_listView1);

		// The footer holding the copy and paste rows is added only once; copypasteLL and copyLL
		// are found inside it.
		if (footer == null) {
			footer = (ViewGroup) getLayoutInflater().inflate(R.layout.footer_schedule_list,
					templist, false);
			templist.addFooterView(footer, null, true);
		}
		copypasteLL = (LinearLayout) footer.findViewById(R.id.copypaste);
		copyLL = (LinearLayout) footer.findViewById(R.id.copy);
		btnCopying = (TextViewPlus) findViewById(R.id.schedule_copying_btn);
		btnCopy = (TextViewPlus) findViewById(R.id.schedule_copy_btn);
		btnPaste = (TextViewPlus) findViewById(R.id.schedule_paste_btn);
	}

	private void initListeners() {
		findViewById(R.id.header_img_backbutton).setOnClickListener(this);
		allBtn.setOnClickListener(this);
		fivetwoBtn.setOnClickListener(this);
		individualBtn.setOnClickListener(this);

		txtMonll.setOnClickListener(this);
		txtTuell.setOnClickListener(this);
		txtWedll.setOnClickListener(this);
		txtThull.setOnClickListener(this);
		txtFrill.setOnClickListener(this);
		txtSatll.setOnClickListener(this);
		txtSunll.setOnClickListener(this);

		btnCopying.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
		btnPaste.setOnClickListener(this);
		templist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

				// Only rows that contain the add button react; other rows, such as the footer,
				// find no such button and are ignored.
				ImageView addSchBtn = (ImageView) view.findViewById(R.id.addScheduleBtn);
				if(addSchBtn!=null) {
					// Each tap also attaches a click listener to that row's add button, so a later
					// tap on the button itself opens a new entry at the same position.
					addSchBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goScheduleActivity("new", position);
						}
					});

					// A visible add button marks an empty slot, which opens the editor for a new
					// entry. Otherwise the entry is edited, and the queued upload is cancelled
					// first so it cannot send the schedule that is about to change.
					if (addSchBtn.getVisibility() == View.VISIBLE) { // If new
						goScheduleActivity("new", position);
					} else { // if edit
						isChangedSchedule = false;
						if (setUpdateScheduleRunnable != null) {
							setUpdateScheduleHandler.removeCallbacks(setUpdateScheduleRunnable);
						}
						DeviceManager.getInstance().startSettingAttributesTimer(deviceId);
						goScheduleActivity("edit", position);
					}
				}
			}
		});
	}

	private void scheduleInit() {
		// Defaults to zone 1. Any other non-null "zone_type" string selects zone 2.
		zoneType = "Zone 1";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("zone_type") && extras.getString("zone_type") != null) {
				zoneType = extras.getString("zone_type");
			}
		}

		if ("Zone 1".equals(zoneType)) {
			currentHeatZone = currentSalusDevice.getZone1();
		} else {
			currentHeatZone = currentSalusDevice.getZone2();
		}

		switch (currentHeatZone.getZoneSchedule()) {
			case "0":
				responseMode = "0";
				selectedScheduleType = "0";
				break;
			case "1":
				responseMode = "1";
				selectedScheduleType = "1";
				break;
			case "2":
				responseMode = "2";
				selectedScheduleType = "2";
				break;
			default:
				responseMode = "2";
				selectedScheduleType = "2";
				break;
		}
	}

	private void setUIValues() {
		// A mode string outside "0" to "2" draws nothing.
		switch (responseMode) {
			case "0":
				setUIScheduleModeAll();
				previousMode();
				toggleDayButtons(false);
				break;
			case "1":
				isFiveTwo = true;
				clearBackground();
				previousMode();
				toggleDayButtons(true);

				// Takes the week type stored before the editor opened, unless an onClick has reset
				// it to "FiveTwo". So returning from editing the weekend shows the weekend block
				// again.
				if (!"FiveTwo".equals(SalusRT310Application.SelectedWeekType)) {
					weekSubType = SalusRT310Application.SelectedWeekType;
				}

				if ("two".equals(weekSubType)) {
					scheduleTwo();
				} else{
					scheduleFive();
				}
				isFirstUpdate = false;
				break;
			case "2":
				isFiveTwo = false;
				individualBtn.setSelected(true);
				previousMode();
				toggleDayButtons(true);
				if(setSelectDay) {
					setSelectDay=false;
					String[] individualDay = TemperatureUtils.getCurrentDayOfWeek(currentHeatZone);
					// A day stored before the editor opened wins over today. getCurrentDayOfWeek
					// returns the schedule at index 0 and the day number at index 1.
					if (SalusRT310Application.SelectedDay != 1001) {
						selectedDay = SalusRT310Application.SelectedDay;
					}
					else {
						selectedDay = Utils.parseInt(individualDay[1]);
					}

					scheduleIndividual(TemperatureUtils.getCurrentDayOfWeek(currentHeatZone)[0]);
					if (isCopy) {
						pasteIndividual();
					}
				}
				// setSelectedIndividualDay reloads the list for selectedDay, replacing the today
				// list drawn just above when the two days differ.
				clearBackground();
				setSelectedIndividualDay(selectedDay);
				isFirstUpdate = false;
				break;
		}
	}

	private void previousMode() {
		// Example: ["0"] plus "2" gives ["0","2"]; the oldest is then removed, leaving ["2"].
		scheduleModes.add(selectedScheduleType);

		if (scheduleModes != null) {
			if (scheduleModes.size() >= 2) {
				scheduleModes.remove(0);
			}
		}
	}

	private void toggleDayButtons(boolean enabled) {
		// Both clickable and enabled are set on each of the seven day layouts.
		RelativeLayout[] viewTxt = {txtMonll, txtTuell, txtWedll, txtThull, txtFrill, txtSatll, txtSunll};
		for(RelativeLayout aViewTxt : viewTxt) {
			aViewTxt.setClickable(enabled);
			aViewTxt.setEnabled(enabled);
		}
	}

	private void scheduleIndividualCopy() {
		// The copy buffer is static, so a copy stays ready to paste after this screen is left and
		// opened again.
		scheduleCopyPaste = heatingSchedule;
		isCopy = true;
		copyDay = weekDay;
		copyText = TemperatureUtils.getCopyPasteDay(copyDay, this) + " "
		+ getResources().getString(R.string.Copied);

		pasteText = TemperatureUtils.getCopyPasteDay(copyDay, this) + " "
		+ getResources().getString(R.string.Pasted);

		btnCopy.setTextPlus(copyText);
		btnCopy.setPressed(true);
		// Marks the source day as activated and clears that mark from every other day.
		setCopiedDayActive(copyDay);
	}

	private void scheduleFiveTwoCopy() {
		setFiveTwoSelected();
		scheduleCopyPaste = heatingSchedule;
		isCopy = true;
		copyDay = weekSubType;
		// copySubType records the copied block so that setFiveTwoCopyPasteBtn offers paste only on
		// the other block.
		if ("two".equals(weekSubType)) {
			copySubType = "two";
			pasteText = getResources().getString(R.string.week_end_pasted);
			copyText = getResources().getString(R.string.week_end_copied);
		} else {
			copySubType = "five";
			pasteText = getResources().getString(R.string.week_days_pasted);
			copyText = getResources().getString(R.string.week_days_copied);
		}
		btnCopy.setTextPlus(copyText);
	}

	private void scheduleAllCopy() {
		setAllSelected();
		scheduleCopyPaste = heatingSchedule;
		isCopy = true;
		copyDay = "All";
		pasteText = getResources().getString(R.string.all_schedule_pasted);
		copyText = getResources().getString(R.string.all_schedule_copied);
		btnCopy.setTextPlus(copyText);
		btnCopy.setPressed(true);
	}

	private void scheduleIndividualPaste() {
		isCopy = false;
		isCopyPaste = false;
		copyDay = "individual";
		copySubType = "individual";
		// Paste is offered only after a copy has filled the buffer. Escaped angle brackets are
		// turned back into characters before the string is drawn and sent.
		scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
		scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
		listData(scheduleCopyPaste);
		// The pasted schedule is written to the day now shown, not to the day it was copied from,
		// and the copy is then consumed.
		updateSchedule(scheduleCopyPaste, weekDay, "2");
		scheduleIndividual(scheduleCopyPaste);
		btnPaste.setTextPlus(pasteText);
		btnPaste.setPressed(true);
		// The "pasted" label stays for four seconds before the footer returns to the plain copy
		// button.
		btnPaste.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableCopyBtn();
				clearCopiedTextView();
			}
		}, 4000);
	}

	private void scheduleFiveTwoPaste() {
		isCopy = false;
		isCopyPaste = false;
		copyDay = "fivetwo";
		copySubType = "fivetwo";
		scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
		scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
		listData(scheduleCopyPaste);
		// Which block receives the paste is decided inside updateSchedule by weekSubType: "five"
		// writes days 1 to 5 and "two" writes days 6 and 7.
		updateSchedule(scheduleCopyPaste, null, "1");
		btnPaste.setTextPlus(pasteText);
		btnPaste.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableFiveTwoCopyBtn();
				clearCopiedTextView();
				clearCopiedFiveTwoView();
			}
		}, 4000);
	}

	private void scheduleAllPaste() {
		isCopy = false;
		isCopyPaste = false;
		copyDay = "all";
		copySubType = "all";
		scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
		scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
		listData(scheduleCopyPaste);

		// Writes all seven days of the local zone and sends attributes for all seven.
		updateSchedule(scheduleCopyPaste, null, "0");
		btnPaste.setTextPlus(pasteText);
		btnPaste.postDelayed(new Runnable() {
			@Override
			public void run() {
				enableFiveTwoCopyBtn();
				clearCopiedTextView();
				clearCopiedAllview();
			}
		}, 4000);
	}

	private void setUIScheduleModeAll() {
		clearBackground();
		allBtn.setSelected(true);
		allBackground();
		// In mode "0" Monday's string stands for every day, for display and for copying.
		heatingSchedule = currentHeatZone.getScheduleMon();
		listData(currentHeatZone.getScheduleMon());
		setAllPasteBtn();
		isFirstUpdate = false;
	}

	private void setUIScheduleFiveTwo() {

		clearBackground();
		scheduleFive();
	}

	private void goScheduleActivity(String title, int position) {
		Intent intentSchedule = new Intent(this, HeatingScheduleActivity.class);
		// Sends the mode and, for mode "1" or "2", the block or day shown, so the editor knows
		// which days the entry belongs to.
		switch (selectedScheduleType) {
			case "0":
				intentSchedule.putExtra("schedulemode", "all");
				break;
			case "1":
				intentSchedule.putExtra("schedulemode", "fivetwo");
				intentSchedule.putExtra("weeksubtype", weekSubType);
				break;
			case "2":
				intentSchedule.putExtra("schedulemode", "individual");
				intentSchedule.putExtra("weekday", weekDay);
				break;
		}
		intentSchedule.putExtra("title", title);
		intentSchedule.putExtra("heatingschedule", heatingSchedule);
		// Freezes the old-schedule snapshot and stores the week type and day, so the return draw
		// restores the same view and a failed upload can roll back.
		SalusRT310Application.isUpdateSchedule = true;
		SalusRT310Application.SelectedWeekType = weekSubType;
		SalusRT310Application.SelectedDay = selectedDay;

		intentSchedule.putExtra("listpos", position);
		intentSchedule.putExtra("zone_type", zoneType);
		intentSchedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentSchedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentSchedule);
	}

	// Choose 5/2 btn
	public void scheduleFive() {
		fivetwoBtn.setSelected(true);
		// The weekday block is kept under Monday. The copy and paste footer is always refreshed
		// here, while scheduleTwo refreshes it only when a copy is pending.
		heatingSchedule = currentHeatZone.getScheduleMon();
		listData(currentHeatZone.getScheduleMon());
		fiveBackground();
		weekSubType = "five";
		setFiveTwoCopyPasteBtn();
	}

	public void scheduleTwo() {
		fivetwoBtn.setSelected(true);
		heatingSchedule = currentHeatZone.getScheduleSat();
		listData(currentHeatZone.getScheduleSat());
		twoBackground();
		weekSubType = "two";
		if (isCopy) {
			setFiveTwoCopyPasteBtn();
		}
	}

	// Heating Setting Individual
	private void setUIIndividual() {
		clearBackground();
		// Always picks today's day, ignoring any stored selection.
		selectedDay = Utils.parseInt(TemperatureUtils.getCurrentDayOfWeek(currentHeatZone)[1]);
		setSelectedIndividualDay(selectedDay);
		setAllPasteBtn();
	}

	public void scheduleIndividual(String daycode) {
		individualBtn.setSelected(true);
		heatingSchedule = daycode;
		listData(daycode);
	}

	private HashMap<String, String> buildAttrScheduleDaysModeLast(String prevScheduleMode) {
		HashMap<String, String> attrMap = new HashMap<String, String>();

		// Builds attributes for every day of the mode from the zone's current strings, with days 1
		// to 7 meaning Monday to Sunday. Mode "0" sends Monday's string to all seven days; mode
		// "1" sends Monday to 1 to 5 and Saturday to 6 and 7. The zone is also rewritten through
		// AttrValueUtil and the field reassigned to the result.
		if ("0".equals(selectedScheduleType)) {
			attrMap = getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 1, 7);
			currentHeatZone = AttrValueUtil.setScheduleAllValue(currentHeatZone,currentHeatZone.getScheduleMon());
		} else if ("1".equals(selectedScheduleType)) {
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 1, 5));
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSat(), 6, 7));
			currentHeatZone = AttrValueUtil.setScheduleFiveValue(currentHeatZone,currentHeatZone.getScheduleMon());
			currentHeatZone = AttrValueUtil.setScheduleTwoValue(currentHeatZone,currentHeatZone.getScheduleSat());
		} else {
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 1, 1));
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleTue(), 2, 2));
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleWed(), 3, 3));
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleThu(), 4, 4));
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleFri(), 5, 5));
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSat(), 6, 6));
			attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSun(), 7, 7));
		}
		return attrMap;
	}

	private HashMap<String, String> buildAttrOldScheduleDaysModeLast(String prevScheduleMode) {
		HashMap<String, String> attrMap = new HashMap<String, String>();

		// Same layout as buildAttrScheduleDaysModeLast, but read from the snapshot. It also writes
		// the snapshot back into the zone and redraws the list for what is shown.
		if ("0".equals(selectedScheduleType)) {
			attrMap = getScheduleAllFiveTwoMap(SalusRT310Application.oldMondaySchedule, 1, 7);
			currentHeatZone = AttrValueUtil.setScheduleAllValue(currentHeatZone,SalusRT310Application.oldMondaySchedule);
			updateOldScheduleCache(SalusRT310Application.oldMondaySchedule, null, "0");
			listData(SalusRT310Application.oldMondaySchedule);
		} else if ("1".equals(selectedScheduleType)) {
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldMondaySchedule, 1, 5));
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldSaturdaySchedule, 6, 7));
			currentHeatZone = AttrValueUtil.setScheduleFiveValue(currentHeatZone,SalusRT310Application.oldMondaySchedule);
			currentHeatZone = AttrValueUtil.setScheduleTwoValue(currentHeatZone,SalusRT310Application.oldSaturdaySchedule);
			// A weekSubType that is neither "five" nor "two" still builds the attributes but
			// redraws nothing.
			if("five".equals(weekSubType)){
				updateOldScheduleCache(SalusRT310Application.oldMondaySchedule, null, "1");
				listData(SalusRT310Application.oldMondaySchedule);
			}else if("two".equals(weekSubType)){
				updateOldScheduleCache(SalusRT310Application.oldSaturdaySchedule, null, "1");
				listData(SalusRT310Application.oldSaturdaySchedule);
			}
		} else {
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldMondaySchedule, 1, 1));
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldTuesdaySchedule, 2, 2));
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldWednesdaySchedule, 3, 3));
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldThursdaySchedule, 4, 4));
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldFridaySchedule, 5, 5));
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldSaturdaySchedule, 6, 6));
			attrMap.putAll(getScheduleAllFiveTwoMap(SalusRT310Application.oldSundaySchedule, 7, 7));

			// Only the day now selected is written back locally and redrawn; the other six days
			// are only put into the map.
			if(selectedDay == 2)
			{
				updateOldScheduleCache(SalusRT310Application.oldMondaySchedule, weekDay, "2");
				listData(SalusRT310Application.oldMondaySchedule);
			}

			else if(selectedDay == 3)
			{
				updateOldScheduleCache(SalusRT310Application.oldTuesdaySchedule, weekDay, "2");
				listData(SalusRT310Application.oldTuesdaySchedule);
			}
			else if(selectedDay == 4)
			{
				updateOldScheduleCache(SalusRT310Application.oldWednesdaySchedule, weekDay, "2");
				listData(SalusRT310Application.oldWednesdaySchedule);
			}
			else if(selectedDay == 5)
			{
				updateOldScheduleCache(SalusRT310Application.oldThursdaySchedule, weekDay, "2");
				listData(SalusRT310Application.oldThursdaySchedule);
			}
			else if(selectedDay == 6)
			{
				updateOldScheduleCache(SalusRT310Application.oldFridaySchedule, weekDay, "2");
				listData(SalusRT310Application.oldFridaySchedule);
			}
			else if(selectedDay == 7)
			{
				updateOldScheduleCache(SalusRT310Application.oldSaturdaySchedule, weekDay, "2");
				listData(SalusRT310Application.oldSaturdaySchedule);
			}
			else if(selectedDay == 1)
			{
				updateOldScheduleCache(SalusRT310Application.oldSundaySchedule, weekDay, "2");
				listData(SalusRT310Application.oldSundaySchedule);
			}
		}
		return attrMap;
	}

	private HashMap<String, String> buildAttrScheduleDaysMode(String prevScheduleMode) {
		HashMap<String, String> attrMap = new HashMap<String, String>();

		// Builds only the days that differ after a mode change. Example: from individual days to
		// mode "0", Monday's string goes to days 2 to 7, since day 1 already holds it. From mode
		// "1" to mode "0", only days 6 and 7 change.
		if ("0".equals(selectedScheduleType)) {
			if ("2".equals(prevScheduleMode)) {
				attrMap = getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 2, 7);
				currentHeatZone = AttrValueUtil.setScheduleAllValue(currentHeatZone,currentHeatZone.getScheduleMon());
			} else if ("1".equals(prevScheduleMode)) {
				attrMap = getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 6, 7);
				currentHeatZone = AttrValueUtil.setScheduleTwoValue(currentHeatZone,currentHeatZone.getScheduleMon());
			}
		} else if ("1".equals(selectedScheduleType)) {
			// From individual days to mode "1", day 1 keeps Monday and day 6 keeps Saturday, so
			// only 2 to 5 and 7 are sent. Coming from mode "0" gives an empty map.
			if ("2".equals(prevScheduleMode)) {
				attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleMon(), 2, 5));
				attrMap.putAll(getScheduleAllFiveTwoMap(currentHeatZone.getScheduleSat(), 7, 7));
				currentHeatZone = AttrValueUtil.setScheduleFiveValue(currentHeatZone,currentHeatZone.getScheduleMon());
				currentHeatZone = AttrValueUtil.setScheduleTwoValue(currentHeatZone,currentHeatZone.getScheduleSat());
			} else if ("0".equals(prevScheduleMode)) {
				// pass
			}
		}
		return attrMap;
	}

	public HashMap<String, String> getScheduleAllFiveTwoMap(String scheduleEncode, int fromScheduleDay,
															int ToScheduleDay) {

		HashMap<String, String> attMap = new HashMap<String, String>();
		// A null or empty schedule gives an empty map. Otherwise HTML escapes are stripped once,
		// and each day in the inclusive range adds its entries. For example, 6 to 7 merges two
		// days' keys, which AttrValueUtil forms from the zone type and day number.
		if (!TextUtils.isEmpty(scheduleEncode)) {
			String cleanedSchedule = SalusUtil.removeHTMLRegex(scheduleEncode);
			for(int i=fromScheduleDay;i<=ToScheduleDay;i++) {
				attMap.putAll(AttrValueUtil.scheduleDayMap(cleanedSchedule, zoneType, i));
			}
		}
		return attMap;
	}

	private void setSelectedIndividualDay(int dayOfWeek) {
		// Any value outside 2 to 7 ends in the Sunday branch, including day 1.
		if (2 == dayOfWeek) {
			txtMon.setSelected(true);
			weekDay = "mon";
			llMonSelector.setVisibility(View.VISIBLE);
			scheduleIndividual(currentHeatZone.getScheduleMon());

		} else if (3 == dayOfWeek) {
			txtTue.setSelected(true);
			weekDay = "tue";
			llTueSelector.setVisibility(View.VISIBLE);
			scheduleIndividual(currentHeatZone.getScheduleTue());

		} else if (4 == dayOfWeek) {
			txtWed.setSelected(true);
			weekDay = "wed";
			llWedSelector.setVisibility(View.VISIBLE);
			scheduleIndividual(currentHeatZone.getScheduleWed());

		} else if (5 == dayOfWeek) {
			txtThu.setSelected(true);
			weekDay = "thu";
			llThuSelector.setVisibility(View.VISIBLE);
			scheduleIndividual(currentHeatZone.getScheduleThu());

		} else if (6 == dayOfWeek) {
			txtFri.setSelected(true);
			weekDay = "fri";
			llFriSelector.setVisibility(View.VISIBLE);
			scheduleIndividual(currentHeatZone.getScheduleFri());

		} else if (7 == dayOfWeek) {
			txtSat.setSelected(true);
			weekDay = "sat";
			llSatSelector.setVisibility(View.VISIBLE);
			scheduleIndividual(currentHeatZone.getScheduleSat());
		} else {
			txtSun.setSelected(true);
			weekDay = "sun";
			llSunSelector.setVisibility(View.VISIBLE);
			scheduleIndividual(currentHeatZone.getScheduleSun());
		}
	}

	private void listData(String zoneSchedule) {
		// Both lists are emptied together so that decoding starts fresh.
		if (!scheduleTempList.isEmpty() || scheduleTempList.size() > 0) {
			scheduleTempList.clear();
			scheduleAllTempList.clear();
		}

		if (scheduleTempAdapter != null) {
			if(!scheduleTempAdapter.isEmpty()) {
				scheduleTempAdapter.clear();
			}
		}

		boolean isEmptyStr = TextUtils.isEmpty(zoneSchedule) || zoneSchedule.isEmpty() || zoneSchedule.equals("") || TextUtils.isEmpty(zoneSchedule);
		// An empty schedule is replaced by a fixed default encoded string, which also becomes
		// heatingSchedule and switches the drawn mode to "1".
		if(isEmptyStr) {
			zoneSchedule = "60E080>0;0E0=0>0@0E0E0>0";
			responseMode = "1";
			heatingSchedule =  zoneSchedule;
		}

		// The string is decoded twice: once for the full entry list and once for the list without
		// zero entries, which is the one shown.
		scheduleAllTempList = TemperatureUtils.ccttEncodingHeater(
				zoneSchedule, this).get(Constants.SCHEDULE_ALL_LIST);

		scheduleTempList = TemperatureUtils.ccttEncodingHeater(
				zoneSchedule, this).get(Constants.SCHEDULE_NO_ZERO_LIST);

		if (scheduleTempList.size() > 0 && scheduleTempList != null) {

			Collections.sort(scheduleTempList);

			// Fewer than six entries gets one zero entry, which gives the list one extra row. If
			// decoding finds no entries, the adapter is not replaced and stays cleared, so the
			// list is empty.
			if (scheduleTempList.size() < 6) {
				ScheduleTemp scheduleEmptyTemp = new ScheduleTemp(0, 0, 0, 0);
				scheduleTempList.add(scheduleEmptyTemp);
			}
			// A new adapter is built for each draw, with the device's 12-hour setting and a flag
			// for temperature unit "0".
			scheduleTempAdapter = new ScheduleTempAdapter(this, scheduleTempList, currentSalusDevice
					.getDeviceDetail().is12hrFormat(),"0".equals(currentSalusDevice.getDeviceDetail()
					.getDeviceTempUnit()));
			templist.setAdapter(scheduleTempAdapter);
		}

	}

	public void deleteListData(String scheduleEncode, int pos) {
		// The whole condition is true for any non-empty string.
		if (!TextUtils.isEmpty(scheduleEncode) && !scheduleEncode.isEmpty() && !scheduleEncode.equals("")
				|| !TextUtils.isEmpty(scheduleEncode)) {
			// The row is removed from the old adapter, but a new adapter built from the decoded
			// string then replaces it, so the decoded string decides what is shown.
			scheduleTempAdapter.remove(scheduleTempAdapter.getItem(pos));
			scheduleAllTempList = TemperatureUtils.ccttEncodingHeater(
					scheduleEncode, this).get(Constants.SCHEDULE_ALL_LIST);

			scheduleTempList = TemperatureUtils
					.ccttEncodingHeater(scheduleEncode, this).get(Constants.SCHEDULE_NO_ZERO_LIST);
			heatingSchedule = scheduleEncode;
			if (scheduleTempList.size() > 0 && scheduleTempList != null) {
				Collections.sort(scheduleTempList);

				if (scheduleTempList.size() < 6) {
					ScheduleTemp scheduleEmptyTemp = new ScheduleTemp(0, 0, 0,
							0);
					scheduleTempList.add(scheduleEmptyTemp);
				}
				scheduleTempAdapter = new ScheduleTempAdapter(this, scheduleTempList, currentSalusDevice
						.getDeviceDetail().is12hrFormat(),"0".equals(currentSalusDevice.getDeviceDetail()
						.getDeviceTempUnit()));
				templist.setAdapter(scheduleTempAdapter);
			}

			scheduleTempAdapter.notifyDataSetChanged();

		}
	}

	// Common functions for accessing the individual buttons
	public void clearBackground() {

		TextView[] viewTxt = new TextView[] { txtMon, txtTue, txtWed, txtThu,
				txtFri, txtSat, txtSun };
		LinearLayout[] selectorLL = new LinearLayout[] { llMonSelector,
				llTueSelector, llWedSelector, llThuSelector, llFriSelector, llSatSelector, llSunSelector };
		// Resets every mode and day highlight and hides every day selector. Callers then turn on
		// only what the new view needs.
		llFiveSelector.setSelected(false);
		llTwoSelector.setSelected(false);
		llAllSelector.setSelected(false);
		llTwoSelector.setVisibility(View.INVISIBLE);
		allBtn.setSelected(false);
		fivetwoBtn.setSelected(false);
		individualBtn.setSelected(false);
		for (int pos = 0; pos < viewTxt.length; pos++) {
			viewTxt[pos].setSelected(false);
			viewTxt[pos].bringToFront();
			selectorLL[pos].setVisibility(View.INVISIBLE);
		}
	}

	public void allBackground() {
		TextView[] viewTxt = new TextView[] { txtMon, txtTue, txtWed, txtThu,
				txtFri, txtSat, txtSun };
		for (TextView aViewTxt : viewTxt) {
			aViewTxt.setSelected(true);
		}
		// This layout is Thursday's selector, used as the marker for all days.
		llAllSelector.setVisibility(View.VISIBLE);
	}

	public void twoBackground() {

		TextView[] viewTxt = new TextView[] { txtMon, txtTue, txtWed, txtThu,txtFri};

		for (TextView aViewTxt : viewTxt) {
			aViewTxt.setSelected(false);
			aViewTxt.setEnabled(true);
		}

		txtSat.setSelected(true);
		txtSun.setSelected(true);

		llTwoSelector.setVisibility(View.VISIBLE);
		// llFiveSelector is Wednesday's selector layout, used as the weekday block marker.
		llFiveSelector.setVisibility(View.INVISIBLE);
	}

	public void fiveBackground() {
		TextView[] viewTxt = new TextView[] { txtMon, txtTue, txtWed, txtThu, txtFri};
		for (TextView aViewTxt : viewTxt) {
			aViewTxt.setSelected(true);
		}
		txtSat.setSelected(false);
		txtSun.setSelected(false);
		txtSat.setEnabled(true);
		txtSun.setEnabled(true);
		llTwoSelector.setVisibility(View.INVISIBLE);
		llFiveSelector.setVisibility(View.VISIBLE);

	}

	public void closeDelete() {

	}

	public void deleteSchedule(int position) {

		closeDelete();

		StringBuffer ccttEncode = new StringBuffer();
		ccttEncode.setLength(0);

		ArrayList<ScheduleTemp> scheduleUpdateList = TemperatureUtils
				.ccttEncodingHeater(heatingSchedule, this).get(Constants.SCHEDULE_NO_ZERO_LIST);
		scheduleUpdateList.remove(position);

		ScheduleTemp scheduleEmptyTemp = new ScheduleTemp(0, 0, 0, 0);
		scheduleUpdateList.add(position, scheduleEmptyTemp);
		Collections.sort(scheduleUpdateList);

		for (int newPos = scheduleUpdateList.size(); newPos < 6; newPos++) {
			scheduleUpdateList.add(scheduleEmptyTemp);
		}
		Collections.reverse(scheduleUpdateList);
		Collections.sort(scheduleUpdateList);

		for (int i = 0; i < scheduleUpdateList.size(); i++) {
			ccttEncode
					.append(TemperatureUtils.stringToCCTTEncoding(scheduleUpdateList.get(i).getTimeHours(),
							scheduleUpdateList.get(i).getTimeMinutes(), scheduleUpdateList.get(i).getTempWhole(),
							scheduleUpdateList.get(i).getTempFrac(), this, "Heater"));
		}

		String scheduleEncode = ccttEncode.toString();
		ccttEncode.setLength(0);
		// Nothing is redrawn or sent when the new encoding equals the current one.
		if (!heatingSchedule.equals(scheduleEncode)) {

			scheduleEncode = scheduleEncode.replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">");

			deleteListData(scheduleEncode, position);
			// The write goes by the zone's stored mode, not by selectedScheduleType.
			if ("0".equals(currentHeatZone.getZoneSchedule())) {
				updateSchedule(scheduleEncode, null, "0");
			} else if ("1".equals(currentHeatZone.getZoneSchedule())) {
				updateSchedule(scheduleEncode, null, "1");
			} else if ("2".equals(currentHeatZone.getZoneSchedule())) {
				updateSchedule(scheduleEncode, weekDay, "2");
			}
		}
	}

	public void updateSchedule(String scheduleEncode, String weekday, String mode) {
		HashMap<String, String> attrMap = new HashMap<String, String>();

		// Builds the attributes for the days the mode covers, writes the same string into those
		// days of the local zone, then sends the map. An unrecognized mode, or mode "1" with
		// neither sub-type, sends an empty map.
		switch (mode) {
			case "2":
				attrMap = AttrValueUtil.scheduleIndividual(scheduleEncode, zoneType, weekday);
				// Turns the three-letter day code into the 1-to-7 attribute day, so one day is
				// written on its own.
				int weekdayInt = AttrValueUtil.getValueFromWeekDay(weekday);
				setScheduleAllFiveTwoMap(scheduleEncode, weekdayInt, weekdayInt);
				break;
			case "1":
				if ("five".equals(weekSubType)) {
					attrMap = getScheduleAllFiveTwoMap(scheduleEncode, 1, 5);
					setScheduleAllFiveTwoMap(scheduleEncode, 1, 5);
				} else if ("two".equals(weekSubType)) {
					attrMap = getScheduleAllFiveTwoMap(scheduleEncode, 6, 7);
					setScheduleAllFiveTwoMap(scheduleEncode, 6, 7);
				}
				break;
			case "0":
				attrMap = getScheduleAllFiveTwoMap(scheduleEncode, 1, 7);
				setScheduleAllFiveTwoMap(scheduleEncode, 1, 7);
				break;
		}
		updateScheduleCloud(attrMap);
	}

	public void setScheduleAllFiveTwoMap(String scheduleEncode, int fromScheduleDay, int ToScheduleDay) {

		// An empty schedule writes nothing. The zone is looked up again from the device, so the
		// write lands on the device's zone object even after the field has been reassigned. Days 1
		// to 7 map Monday to Sunday, and numbers outside that range are skipped.
		if (!TextUtils.isEmpty(scheduleEncode)) {
			String cleanedSchedule = SalusUtil.removeHTMLRegex(scheduleEncode);

			HeatZone currentHeatZone;
			if ("Zone 1".equals(zoneType)) {
				currentHeatZone = currentSalusDevice.getZone1();
			} else {
				currentHeatZone = currentSalusDevice.getZone2();
			}

			for (int i = fromScheduleDay; i <= ToScheduleDay; i++)
			{
				switch (i)
				{
					case 1:
						currentHeatZone.setScheduleMon(cleanedSchedule);
						break;
					case 2:
						currentHeatZone.setScheduleTue(cleanedSchedule);
						break;
					case 3:
						currentHeatZone.setScheduleWed(cleanedSchedule);
						break;
					case 4:
						currentHeatZone.setScheduleThu(cleanedSchedule);
						break;
					case 5:
						currentHeatZone.setScheduleFri(cleanedSchedule);
						break;
					case 6:
						currentHeatZone.setScheduleSat(cleanedSchedule);
						break;
					case 7:
						currentHeatZone.setScheduleSun(cleanedSchedule);
						break;
				}
			}
		}
	}

	private void pasteIndividual() {
		// Pasting onto the day a schedule was copied from is not offered.
		if (isCopy && copyDay.equals(weekDay)) {
			enableCopyBtn();
		} else if (isCopy) {
			isCopyPaste = true;
			enableCopyPasteBtn();
		} else {
			enableCopyBtn();
		}
	}

	private void setCopiedDayActive(String day) {
		// Only one day carries the copied mark at a time.
		clearCopiedTextView();

		switch (day)
		{
			case "mon":
				txtMon.setActivated(true);
				break;
			case "tue":
				txtTue.setActivated(true);
				break;
			case "wed":
				txtWed.setActivated(true);
				break;
			case "thu":
				txtThu.setActivated(true);
				break;
			case "fri":
				txtFri.setActivated(true);
				break;
			case "sat":
				txtSat.setActivated(true);
				break;
			case "sun":
				txtSun.setActivated(true);
				break;
		}
	}

	private void clearCopiedTextView() {
		TextView[] viewTxt = new TextView[] { txtMon, txtTue, txtWed, txtThu, txtFri, txtSat, txtSun };
		for (TextView aViewTxt : viewTxt) {
			aViewTxt.setActivated(false);
			// Also resets the text colours that the 5/2 and all-days copy highlights set.
			aViewTxt.setTextColor(getResources().getColorStateList(R.color.schedule_days_txt_color));
		}
	}

	// 5/2 Copy paste
	private void setFiveTwoCopyPasteBtn() {
		// A copy made from individual days leaves copySubType as "fivetwo", which equals neither
		// block, so paste is offered on both blocks.
		if (isCopy && copySubType.equals(weekSubType)) {
			enableFiveTwoCopyBtn();
		} else if (isCopy) {
			isCopyPaste = true;
			enableCopyPasteBtn();
		} else {
			enableFiveTwoCopyBtn();
		}
	}

	private void setFiveTwoSelected() {

		clearCopiedTextView();
		clearCopiedFiveTwoView();

		if ("two".equals(weekSubType)) {
			// Highlights the copied block and its day labels; the other block's highlight was
			// cleared just above.
			llTwo.setBackgroundResource(R.drawable.schedule_ll_pressed);
			txtSat.setTextColor(getResources().getColor(R.color.interface_color1));
			txtSun.setTextColor(getResources().getColor(R.color.interface_color1));
		} else {
			llFive.setBackgroundResource(R.drawable.schedule_ll_pressed);
			TextView[] viewTxt = new TextView[] {txtMon, txtTue, txtWed, txtThu, txtFri };
			for (TextView aViewTxt : viewTxt) {
				aViewTxt.setTextColor(getResources().getColor(R.color.interface_color1));
			}
		}
	}

	private void clearCopiedFiveTwoView() {
		llTwo.setBackgroundResource(0);
		llFive.setBackgroundResource(0);
	}

	private void setAllSelected() {
		clearCopiedTextView();
		clearCopiedAllview();

		TextView[] viewTxt = new TextView[] { txtMon, txtTue, txtWed, txtThu,
				txtFri, txtSat, txtSun };
		for (TextView aViewTxt : viewTxt) {
			aViewTxt.setTextColor(getResources().getColor(R.color.interface_color1));
		}

		llAll.setBackgroundResource(R.drawable.schedule_ll_pressed);
	}

	private void setAllPasteBtn() {
		// Only an all-days copy sets copyDay to "All". Any other pending copy makes this offer
		// paste, both in mode "0" and when entering individual days.
		if (isCopy && "All".equals(copyDay)) {
			enableCopyBtn();
		} else if (isCopy) {
			isCopyPaste = true;
			enableCopyPasteBtn();
		} else {
			enableCopyBtn();
		}
	}

	private void clearCopiedAllview() {
		llAll.setBackgroundResource(0);
	}

	private void enableCopyPasteBtn() {
		// Shows the copy and paste row instead of the single copy row, resets the paste label, and
		// hides the second copy button in mode "0".
		copypasteLL.setVisibility(View.VISIBLE);
		copyLL.setVisibility(View.GONE);
		btnPaste.setTextPlus(getResources().getString(R.string.paste));
		if ("0".equals(selectedScheduleType)) {
			btnCopying.setVisibility(View.GONE);
		} else {
			btnCopying.setVisibility(View.VISIBLE);
		}
	}

	private void enableFiveTwoCopyBtn() {
		copypasteLL.setVisibility(View.GONE);
		copyLL.setVisibility(View.VISIBLE);
		// A pending copy keeps its "copied" label; otherwise the label returns to plain copy.
		// Either way the copy button is hidden in mode "0".
		if (isCopy) {
		}
		else {
			btnCopy.setTextPlus(getResources().getString(R.string.copy));
		}

		if ("0".equals(selectedScheduleType))
		{
			btnCopy.setVisibility(View.GONE);
		}
		else {
			btnCopy.setVisibility(View.VISIBLE);
		}
	}

	private void enableCopyBtn() {
		copypasteLL.setVisibility(View.GONE);
		copyLL.setVisibility(View.VISIBLE);
		if (isCopy) {
		}
		else {
			btnCopy.setTextPlus(getResources().getString(R.string.copy));

		}

		if ("0".equals(selectedScheduleType))
		{
			btnCopy.setVisibility(View.GONE);
		}
		else {
			btnCopy.setVisibility(View.VISIBLE);
		}
	}

	// Update to cloud
	private void updateScheduleMode(String mode)
	{
		// The zone's mode changes at once. The upload waits five seconds, and each new mode tap
		// replaces the queued one, so rapid taps send only the last mode.
		currentHeatZone.setZoneSchedule(mode);
		if(setUpdateScheduleRunnable != null)
		{
			setUpdateScheduleHandler.removeCallbacks(setUpdateScheduleRunnable);
		}
		setUpdateScheduleRunnable = new Runnable() {
			@Override
			public void run() {
				updateScheduleModeCloud(mode);
				isExcuteUpdateSchedule = true;
			}
		};
		setUpdateScheduleHandler.postDelayed(setUpdateScheduleRunnable, 5000);
	}

	private void updateScheduleModeCloud(String mode) {
		// updateScheduleMode has usually set the zone's mode already, so this tends to equal mode.
		String prevMode = currentHeatZone.getZoneSchedule();
		HashMap<String, String> zoneMapUpdate = new HashMap<>();

		switch (mode) {
			case "0":
				currentHeatZone.setZoneSchedule("0");
				// The schedule type attribute of zone 2 is added after the switch.
				if (("Zone 1").equals(zoneType)) {
					zoneMapUpdate.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "0");
				}
				break;
			case "1":
				currentHeatZone.setZoneSchedule("1");
				if (("Zone 1").equals(zoneType)) {
					zoneMapUpdate.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "1");
				}
				break;
			case "2":
				currentHeatZone.setZoneSchedule("2");
				if (("Zone 1").equals(zoneType)) {
					zoneMapUpdate.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "2");
				}
				break;
		}
		if (!("Zone 1").equals(zoneType)) {
			zoneMapUpdate.put(Zone2Atr.ZONE2_SCHEDULE_TYPE, mode);
		}
		// The day attributes follow selectedScheduleType, not the mode argument, and cover the
		// full week.
		zoneMapUpdate.putAll(buildAttrScheduleDaysModeLast(prevMode));
		// In demo mode nothing is sent and neither callback runs.
		if (!AccountManager.getInstance().isDemoMode()) {
			DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, zoneMapUpdate,
					new DeviceManager.UIDeviceListener() {

						@Override
						public void onDeviceSuccess(SalusDevice device) {
							SalusRT310Application.isUpdateSchedule=false;

							// After a confirmed upload a new snapshot is taken, so the next
							// rollback restores this accepted week.
							initOldScheduleValue();
						}

						@Override
						public void onDeviceFailed(PrettyWellevelError error) {
							// A failed upload resends the week from the snapshot and restores it
							// locally. Error code 2000 shows no toast.
							writeBackOldScheduleCloud(mode);
							if(error.getErrorCode() != 2000)
								CommonUtils.showToast(error.getPrettyMessage());
						}
					});
		}
	}

	private void writeBackOldScheduleCloud(String mode) {
		String prevMode = currentHeatZone.getZoneSchedule();
		HashMap<String, String> zoneMapUpdate = new HashMap<>();

		switch (mode) {
			case "0":
				currentHeatZone.setZoneSchedule("0");
				if (("Zone 1").equals(zoneType)) {
					zoneMapUpdate.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "0");
				}
				break;
			case "1":
				currentHeatZone.setZoneSchedule("1");
				if (("Zone 1").equals(zoneType)) {
					zoneMapUpdate.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "1");
				}
				break;
			case "2":
				currentHeatZone.setZoneSchedule("2");
				if (("Zone 1").equals(zoneType)) {
					zoneMapUpdate.put(Zone1Atr.ZONE1_SCHEDULE_TYPE, "2");
				}
				break;
		}
		if (!("Zone 1").equals(zoneType)) {
			zoneMapUpdate.put(Zone2Atr.ZONE2_SCHEDULE_TYPE, mode);
		}
		// Same map shape as updateScheduleModeCloud, but built from the snapshot. The result of
		// this upload is ignored either way.
		zoneMapUpdate.putAll(buildAttrOldScheduleDaysModeLast(prevMode));
		if (!AccountManager.getInstance().isDemoMode()) {
			DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, zoneMapUpdate,
					new DeviceManager.UIDeviceListener() {

						@Override
						public void onDeviceSuccess(SalusDevice device) {
						}

						@Override
						public void onDeviceFailed(PrettyWellevelError error) {
						}
					});
		}
	}

	private void updateScheduleCloud(HashMap<String, String> attrMap) {
		// Sends the attributes through the service without a demo-mode check, unlike the mode
		// uploads.
		ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attrMap);
	}

	private void startProgressBar(String message) {
		progressHUD = ProgressHUD.dialog(this, message, true, false);
		progressHUD.show();
	}

	private void stopProgressBar() {
		// Dismisses only a dialog that exists and is showing, so calling this twice does no harm.
		if (progressHUD != null && progressHUD.isShowing()) {
			progressHUD.dismiss();
		}
	}

	public void updateOldScheduleCache(String scheduleEncode, String weekday, String mode) {
		// Writes the string into the local zone for the days the mode covers and sends nothing.
		// Mode "1" with neither sub-type writes nothing.
		switch (mode) {
			case "2":
				int weekdayInt = AttrValueUtil.getValueFromWeekDay(weekday);
				setScheduleAllFiveTwoMap(scheduleEncode, weekdayInt, weekdayInt);
				break;
			case "1":
				if ("five".equals(weekSubType)) {
					setScheduleAllFiveTwoMap(scheduleEncode, 1, 5);
				} else if ("two".equals(weekSubType)) {
					setScheduleAllFiveTwoMap(scheduleEncode, 6, 7);
				}
				break;
			case "0":
				setScheduleAllFiveTwoMap(scheduleEncode, 1, 7);
				break;
		}
		Logger.d("scheduleEncode 2: " + scheduleEncode);
	}
}
