/*
 * Shows a device's hot water schedule and lets the user switch its mode and copy or paste
 * schedules. There are three modes: "0" is one schedule for every day, "1" is a weekday ("five")
 * and weekend ("two") split, and "2" is a separate schedule per day. The mode can be chosen with
 * buttons or with a 0–100 slider that snaps to 0, 50 or 100. onResume reads the device's HotWater,
 * paints it through setUIValues, registers for DeviceManager callbacks and arms a delayed polling
 * restart. onDeviceSuccess repaints only while isUpdateUI is true. Commands set isUpdateUI false
 * and stop polling before sending attributes through ServiceUtility. Tapping a row opens
 * HotWaterScheduleActivity and saves the day and week sub-type in SalusRT310Application statics so
 * the same view comes back on return.
 */
package com.telletia.rt310i.hotwater;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.adapter.ScheduleHotWaterAdapter;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.HotWater;
import com.telletia.dao.HotWaterSchedule;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HotWaterScheduleListActivity extends Activity implements
        View.OnClickListener, DeviceManager.UIDeviceListener {

    private static int RETRY_COUNT = 3;
    /**
     * Passed to startUpdateTimerDelayed, which hands it to Handler.postDelayed as milliseconds, so
     * 7 * 1000 gives a 7 second wait before polling restarts.
     */
    private static int LIST_TIME_DELAY = 7 * 1000;
    private static int SCHEDULE_TIME_DELAY = 4 * 1000;

    private String zoneType;

    /**
     * Looked up again on every initialFooterView call, which runs on each onResume.
     */
    private TextViewPlus btnCopying, btnCopy, btnPaste;
    private LinearLayout copypasteLL;
    private LinearLayout copyLL;
    /**
     * Full decoded list for the shown schedule, including zero entries; goScheduleActivity
     * searches it to turn a visible row into the index the editor expects.
     */
    private ArrayList<HotWaterSchedule> scheduleAllTempList = new ArrayList<HotWaterSchedule>();
    /**
     * True while mode "1" is shown; day taps in onClick then redraw the weekday or weekend group
     * instead of selecting a single day.
     */
    private boolean isFiveTwo = false;
    /**
     * Set by any Copy action and cleared by any Paste; the mode UI methods check it to decide
     * whether the footer offers Paste.
     */
    private boolean isCopy = false;
    /**
     * Read by initialFooterView so that a Copy/Paste footer shown before a pause is restored on
     * resume.
     */
    private boolean isCopyPaste = false;
    private SeekBar seekBar;
    private TextView allBtn, fivetwoBtn, individualBtn,
            btnMon, btnTue, btnWed, btnThu, btnFri, btnSat,
            btnSun;
    /**
     * weekSubType is "five" or "two" while in mode "1"; its initial value matches neither, so
     * setUIValues shows the weekday group first. copySubType records which group was copied, for
     * comparison in setFiveTwoCopyPasteBtn.
     */
    private String weekSubType = "WEEK_SUB_TYPE",
            copySubType = "COPY_SUB_TYPE", copyText, pasteText;
    private boolean disableFirstUpdate = false;
    /**
     * Gate checked by onDeviceSuccess before repainting. It is false while a command or a user
     * slider animation is in flight, so a poll cannot paint the old mode over the new one.
     * onResume and the delayed runnable set it back to true.
     */
    private boolean isUpdateUI = true;
    /**
     * Set only by a touch on the slider; the animation end listeners switch mode only when it is
     * true, so animations started by setUIValues or by the mode buttons never send a second
     * command.
     */
    private boolean isSeekUser = false;
    /**
     * progressOldVal and progressVal hold the slider value at ACTION_DOWN and at ACTION_UP;
     * comparing them gives the drag direction.
     */
    private int deviceId, progressVal = 0, progressOldVal = 0;
    /**
     * llFiveSelector and llWedSelector are the same view (wednesday_btn_ll), as are llAllSelector
     * and llThuSelector (thurs_btn_ll), so showing or hiding one also shows or hides its twin.
     */
    private LinearLayout llFiveSelector, llAllSelector, llTwoSelector,
            llMonSelector, llTueSelector, llWedSelector, llThuSelector,
            llFriSelector, llSatSelector, llSunSelector;
    /**
     * Clickable containers whose ids are the day cases in onClick; btnClickableEnable and
     * btnClickableDisable toggle them as a group.
     */
    private RelativeLayout txtMonll, txtTuell, txtWedll, txtThull, txtFrill,txtSatll,txtSunll;
    /**
     * Group backgrounds that are highlighted while a whole-week or five/two schedule is marked as
     * copied.
     */
    private LinearLayout llAll, llFive;
    private RelativeLayout llTwo;
    private ListView templist;
    /**
     * Sorted, non-zero entries that back the visible list; listData pads it to at least three
     * rows.
     */
    private ArrayList<HotWaterSchedule> scheduleTempList = new ArrayList<HotWaterSchedule>();
    /**
     * Inflated once; the null check stops onResume from adding a second footer to the list.
     */
    private ViewGroup footer;
    private ScheduleHotWaterAdapter scheduleTempAdapter;
    private SalusDevice currentSalusDevice;
    /**
     * Passed to DeviceManager.startTimerDeviceUpdaterNow as its polling interval.
     */
    private int DEVICE_DATA_UPDATE_INTERVAL = 10;
    private HotWater currentHotWater;

    /**
     * heatingSchedule is the encoded schedule now shown; it is sent to the editor and taken by
     * Copy. scheduleCopyPaste holds the copied string. selectedScheduleType is the mode chosen in
     * the UI, which buildAttrScheduleDaysMode reads. weekDay is "mon".."sun" in mode "2".
     */
    private String heatingSchedule, scheduleCopyPaste, responseMode,
            selectedScheduleType, weekDay, copyDay;
    /**
     * selectedDay uses 1 = Sunday through 7 = Saturday, the numbering setSelectedIndividualDay
     * expects.
     */
    private int scheduleCount, selectedDay;
    private ProgressDialog mProgressDialog;
    /**
     * At most one delayed polling restart is pending; startUpdateTimerDelayed cancels the previous
     * one before posting.
     */
    private Handler updateHandler;
	private Runnable updateRunnable;
    /**
     * When true, the next mode "2" paint in setUIValues picks the day afresh; it is cleared after
     * use and set again by setScheduleIndividualMode.
     */
    private boolean setSelectDay = true;
    /**
     * True from onCreate until the first paint. On that paint the slider animation starts at its
     * target, so 0→0, 50→50 or 100→100 makes the slider jump instead of sliding.
     */
    private boolean isFirstUpdate = false;
    private String requestMode = "fromCloud";
    private int retryScheduleListCount = 0;
	private ArrayList<String> scheduleModes = new ArrayList<String>();;


    /**
     * Loads the current device; if DeviceManager throws, the activity closes to DeviceListActivity
     * and returns before any view is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotwater_schedule);
        isFirstUpdate = true;
        requestMode = "fromCloud";
        try {
        	currentSalusDevice = DeviceManager.getInstance()
                    .getCurrentSalusDevice(false);
		} catch (Exception e) {
			ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
			return;
		}
        
        // Used for every command and to ignore callbacks for other devices in onDeviceSuccess.
        deviceId = SalusRT310Application.deviceId;
        
        // Setting the dynamic view
        headerInitialize();
        UIInitialize();
        // Must follow UIInitialize because it attaches the touch listener to the seekBar found
        // there.
        UIInitializeAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before setUIValues, which reads currentHotWater throughout.
        getHotWaterInfo(); // Retrieving HotWater object for current device
        setUIValues(); // Sets UI values by getting the values from current device
        // Runs after setUIValues. setUIValues touches the footer views only when isCopy is set,
        // and that needs an earlier Copy, which means the footer was already initialised on an
        // earlier resume.
        initialFooterView();
        DeviceManager.getInstance().registerUIListener(this);
        isUpdateUI = true;
        // Polling is not restarted at once; the delayed runnable restarts it and re-enables UI
        // updates after 7 seconds.
        startUpdateTimerDelayed(LIST_TIME_DELAY); // Start the timer
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopUpdateTimer(); // Stop the timer
        DeviceManager.getInstance().unregisterUIListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopUpdateTimer(); // Stop the timer
        // Sets the same shared flag that the header back button sets.
        SalusRT310Application.hwIsFirstEntry = true;
    }

    /**
     * This method will set the UI values by getting the values from current
     * device
     */
    private void setUIValues() {
    	
        // The three tests all reduce to "the device reports a non-empty mode string"; if it does
        // not, only a toast naming the subtitle extra is shown.
        if (!TextUtils.isEmpty(currentHotWater.getHotwaterScheduleType()) 
        			&& !currentHotWater.getHotwaterScheduleType().isEmpty() && !"".equals(currentHotWater.getHotwaterScheduleType())) {
            // Copies the device mode into both responseMode and selectedScheduleType; any value
            // other than "0", "1" or "2" leaves both at their previous values.
            if ("0".equals(currentHotWater.getHotwaterScheduleType())) {
                responseMode = "0";
                selectedScheduleType = "0";
            }
            if ("1".equals(currentHotWater.getHotwaterScheduleType())) {
                responseMode = "1";
                selectedScheduleType = "1";
            }
            if ("2".equals(currentHotWater.getHotwaterScheduleType())) {
                responseMode = "2";
                selectedScheduleType = "2";
            }
            if ("0".equals(responseMode)) { // ALL
                clearBackround();
                setScheduleAllUI();
                previousMode();
                // Every day is covered by one schedule in mode "0", so the day buttons are
                // disabled.
                btnClickableDisable();
                // On the first paint the slider animates from 0 to 0 and simply sits at the left.
                // Later paints animate from the current position.
                if (isFirstUpdate) {
                	setSeekbarMinimum(0);
                } else {
                	setSeekbarMinimum(seekBar.getProgress());
                }
                isFirstUpdate = false;
            } else if ("1".equals(responseMode)) { // FIVETWO
                isFiveTwo = true;
                clearBackround();
                previousMode();
                btnClickableEnable();
                // onClick stores "FiveTwo" on every tap, so any other value is the sub-type saved
                // by goScheduleActivity, and returning from the editor reopens the same weekday or
                // weekend group.
                if (!"FiveTwo".equals(SalusRT310Application.SelectedWeekType)) {
                    weekSubType = SalusRT310Application.SelectedWeekType;
                }
                
                if ("two".equals(weekSubType)) {
                    scheduleTwo();
                } else {
                    scheduleFiveUI();
                }
                if (isFirstUpdate) {
                    setSeekbarMiddle(50);
                } else {
                    setSeekbarMiddle(seekBar.getProgress());
                }
                isFirstUpdate = false;
            } else if ("2".equals(responseMode)) { // INDIVIDUAL
                isFiveTwo = false;
                individualBtn.setSelected(true);
                previousMode();
                btnClickableEnable();
                // The day is chosen only once per entry into mode "2". Later polls keep the
                // selectedDay the user picked instead of jumping back to today.
                if (setSelectDay) {
                    setSelectDay = false;
                    String individualDay[] = TemperatureUtils
                            .getCurrentDayofWeekHotWater(currentHotWater);
                    // onClick stores 1001 to mean no day is saved; any other value is the day
                    // saved by goScheduleActivity before the editor opened.
                    if (SalusRT310Application.SelectedDay != 1001) {
                        selectedDay = SalusRT310Application.SelectedDay;
                    } else {
                        // Otherwise today's day is used: element 1 of the helper's result, parsed
                        // to the 1 = Sunday .. 7 = Saturday numbering.
                        selectedDay = Utils.parseInt(individualDay[1]);
                    }
                    scheduleIndividualUI(TemperatureUtils
                            .getCurrentDayofWeekHotWater(currentHotWater)[0]);
                    // Chooses between the Copy and Paste footer for the newly selected day.
                    if(isCopy){
                    	pasteIndividual();
                    }
                }
                // Clears every highlight, then setSelectedIndividualDay redraws the selected day
                // and reloads its schedule into the list.
                clearBackround();
                setSelectedIndividualDay(selectedDay);
                if (isFirstUpdate) {
                    setSeekbarMaximum(100);
                } else {
                    setSeekbarMaximum(seekBar.getProgress());
                }
                isFirstUpdate = false;
            }
            else if(requestMode.equals(responseMode)){
            	requestMode = "fromCloud";
            }
            // Re-installs the row click listener on every paint.
            gotoListItem();
        } else {
            CommonUtils.showToast("Schedule for "
                    + getIntent().getStringExtra("subtitle") + " is not set");
        }
    }

	/**
	 * Appends the current mode and then drops the oldest entry once there are two or more, so a
	 * list of one entry grows to two and shrinks back to one.
	 */
	private void previousMode() {
		scheduleModes.add(selectedScheduleType);
		if (scheduleModes != null && scheduleModes.size() >= 2) {
            scheduleModes.remove(0);
		}
	}


    /**
     * This method will initialize UI controls
     */
    private void UIInitialize() {
        // Schedule Mode Buttons
        allBtn = (TextView) findViewById(R.id.schedule_all_btn);
        allBtn.setOnClickListener(this);
        fivetwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
        fivetwoBtn.setOnClickListener(this);
        individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);
        individualBtn.setOnClickListener(this);

        // Day Selector
        llFiveSelector = (LinearLayout) findViewById(R.id.wednesday_btn_ll);
        // Several selector bars share views: the five-day bar is Wednesday's and the all-days bar
        // is Thursday's.
        llTwoSelector = (LinearLayout) findViewById(R.id.selectortwo);
        llAllSelector = (LinearLayout) findViewById(R.id.thurs_btn_ll);
        llMonSelector = (LinearLayout) findViewById(R.id.monday_btn_ll);
        llTueSelector = (LinearLayout) findViewById(R.id.tuesday_btn_ll);
        llWedSelector = (LinearLayout) findViewById(R.id.wednesday_btn_ll);
        llThuSelector = (LinearLayout) findViewById(R.id.thurs_btn_ll);
        llFriSelector = (LinearLayout) findViewById(R.id.friday_btn_ll);
        llSatSelector = (LinearLayout) findViewById(R.id.saturday_btn_ll);
        llSunSelector = (LinearLayout) findViewById(R.id.sunday_btn_ll);

        // SeekBar
        seekBar = (SeekBar) findViewById(R.id.seekSlider);
        // A maximum of 100 puts the three modes at 0, 50 and 100, the values the touch listener
        // and the three setSeekbar methods snap to.
        seekBar.setMax(100);
        SalusUtil.setSeekBar(seekBar, this, true);

        // Schedule list
        templist = (ListView) findViewById(R.id.hotwater_list_listView1);

        //Day Buttons
        btnMon = (TextView) findViewById(R.id.monday_btn_txt);
        // Clicks go to the RelativeLayout containers; the day TextViews carry only the selected
        // and activated states used for highlighting.
        txtMonll = (RelativeLayout)findViewById(R.id.monday_btn);
        txtMonll.setOnClickListener(this);
        btnTue = (TextView) findViewById(R.id.tuesday_btn_txt);
        txtTuell = (RelativeLayout)findViewById(R.id.tuesday_btn);
        txtTuell.setOnClickListener(this);
        btnWed = (TextView) findViewById(R.id.wednesday_btn_txt);
        txtWedll = (RelativeLayout)findViewById(R.id.wednesday_btn);
        txtWedll.setOnClickListener(this);
        btnThu = (TextView) findViewById(R.id.thurs_btn_txt);
        txtThull = (RelativeLayout)findViewById(R.id.thurs_btn);
        txtThull.setOnClickListener(this);
        btnFri = (TextView) findViewById(R.id.friday_btn_txt);
        txtFrill = (RelativeLayout)findViewById(R.id.friday_btn);
        txtFrill.setOnClickListener(this);
        btnSat = (TextView) findViewById(R.id.saturday_btn_txt);
        txtSatll = (RelativeLayout)findViewById(R.id.saturday_btn);
        txtSatll.setOnClickListener(this);
        btnSun = (TextView) findViewById(R.id.sunday_btn_txt);
        txtSunll = (RelativeLayout)findViewById(R.id.sunday_btn);
        txtSunll.setOnClickListener(this);
        llAll = (LinearLayout) findViewById(R.id.allLL);
        llFive = (LinearLayout) findViewById(R.id.fivell);
        llFive.setOnClickListener(this);
        llTwo = (RelativeLayout) findViewById(R.id.twoll);
        llTwo.setOnClickListener(this);
        
    }

    private void headerInitialize(){
    	TextViewPlus headerTitle = (TextViewPlus) findViewById(R.id.sch_header_title);
    	headerTitle.setTextPlus(R.string.schedule);
        // The back button is handled by the header_img_backbutton case in onClick.
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
    }
    
    /**
     * This method will get the HotWater object of the current device
     */
    private void getHotWaterInfo() {
        // Must be called again whenever currentSalusDevice is replaced, or the UI keeps reading
        // the old HotWater.
        currentHotWater = currentSalusDevice.getHotWater();
    }

    public void gotoListItem() {
        // A tapped row opens the editor as "new" when its add icon is visible and as "edit"
        // otherwise. The icon also gets its own listener so a direct tap on it opens "new". Rows
        // without an addScheduleBtn view do nothing.
        templist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, final View view,
                    final int position, long arg) {
                ImageView addSchBtn = (ImageView) view
                        .findViewById(R.id.addScheduleBtn);
                if (addSchBtn != null) {
                    addSchBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            goScheduleActivity("new",
                                    position);
                        }
                    });

                    if (addSchBtn.getVisibility() == View.VISIBLE) {
                        goScheduleActivity("new", position);
                    } else {
                        goScheduleActivity("edit", position);
                    }
                }
            }

        });
    }

    /**
     * Builds the editor intent: the mode name plus either the week sub-type (mode "1") or the day
     * (mode "2"), the title, and the encoded schedule being edited.
     */
    public void goScheduleActivity(String title, int position) {
        Intent intentSchedule = new Intent(HotWaterScheduleListActivity.this,
                HotWaterScheduleActivity.class);
        if ("0".equals(selectedScheduleType))
            intentSchedule.putExtra("schedulemode", "all");
        else if ("1".equals(selectedScheduleType)) {
            intentSchedule.putExtra("schedulemode", "fivetwo");
            intentSchedule.putExtra("weeksubtype", weekSubType);
        } else if ("2".equals(selectedScheduleType)) {
            intentSchedule.putExtra("schedulemode", "individual");
            intentSchedule.putExtra("weekday", weekDay);
        }
        intentSchedule.putExtra("title", title);
        intentSchedule.putExtra("hotwaterschedule", heatingSchedule);

        // position indexes the sorted, non-zero, padded list, but the editor needs the index in
        // the full list. The loop takes the first full-list entry that TemperatureUtils calls
        // similar but not equal; if none matches, index 0 is sent.
        HotWaterSchedule scheduleTemp = scheduleTempList.get(position);
        int pos = 0;
        for (int counter = 0; counter < scheduleAllTempList.size(); counter++) {
            HotWaterSchedule scheduleAllTemp = scheduleAllTempList.get(counter);
            if (TemperatureUtils.isHotWaterSimilarButNotEqual(scheduleAllTemp,
                    scheduleTemp)) {
                pos = counter;
                break;
            }
        }

        // These statics let setUIValues restore the same day and sub-type when this activity
        // resumes after the editor.
        SalusRT310Application.isUpdateSchedule = true;
        SalusRT310Application.SelectedDay = selectedDay;
        SalusRT310Application.SelectedWeekType = weekSubType;
        intentSchedule.putExtra("listpos", pos);
        intentSchedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentSchedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentSchedule);
    }

    /**
     * Clears every copy highlight, then either just redraws (the device is already in mode "0") or
     * redraws and sends the mode change.
     */
    private void setScheduleAllMode() {
        clearCopiedFiveTwoView();
        clearCopiedTextView();
        clearCopiedAllview();
        clearBackround();
            if ("0".equals(currentHotWater
                    .getHotwaterScheduleType())) {
                // if current mode is ALL then no update, just setup the UI
                setScheduleAllUI();
            } else {
                // Temporary disabling UI update & timer updates when we hit the API
			    isUpdateUI = false;
	            stopUpdateTimer();
                // send API & update the UI
                setScheduleAllUI();
                // The UI is drawn before the command is sent; updateScheduleModeCloud also writes
                // the new mode into currentHotWater locally.
                updateScheduleModeCloud("0");
            }
    }

    /**
     * Same flow as setScheduleAllMode, for mode "1".
     */
    private void setScheduleFiveTwoMode() {
        clearCopiedFiveTwoView();
        clearCopiedTextView();
        clearCopiedAllview();
        clearBackround();
            if ("1".equals(currentHotWater.getHotwaterScheduleType())) {
                // if current mode is FIVETWO then no update, just setup the UI
                scheduleFiveUI();
            } else {
                // Temporary disabling UI update & timer updates when we hit the Api
                isUpdateUI = false;
	            stopUpdateTimer();
                // send API & update the UI
                scheduleFiveUI();
                updateScheduleModeCloud("1");
            }
    }

    /**
     * Clears the Copy/Paste footer state and re-arms day selection. In both branches it jumps to
     * today's day, even when the device is already in mode "2".
     */
    private void setScheduleIndividualMode() {
        isCopyPaste = false;
        setSelectDay = true;
        clearCopiedFiveTwoView();
        clearCopiedTextView();
        clearCopiedAllview();
        clearBackround();
            if ("2".equals(currentHotWater.getHotwaterScheduleType())) {
                // if current mode is INDIVIDUAL then no update, just setup the UI
                String individualDay[] = TemperatureUtils
                        .getCurrentDayofWeekHotWater(currentHotWater);
                selectedDay = Utils.parseInt(individualDay[1]);
                setSelectedIndividualDay(selectedDay);
                scheduleIndividualUI(individualDay[0]);
            } else {
                // Temporary disabling UI update & timer updates when we hit the Api
                isUpdateUI = false;
	            stopUpdateTimer();
                // send API & update the UI
                String individualDay[] = TemperatureUtils
                        .getCurrentDayofWeekHotWater(currentHotWater);
                selectedDay = Utils.parseInt(individualDay[1]);
                setSelectedIndividualDay(selectedDay);
                scheduleIndividualUI(individualDay[0]);
                updateScheduleModeCloud("2");
            }
    }

    public void onClick(View v) {
        // Every tap clears the saved sub-type and day, so values saved by goScheduleActivity last
        // only until the next tap.
        SalusRT310Application.SelectedWeekType = "FiveTwo";
        SalusRT310Application.SelectedDay = 1001;
        switch (v.getId()) {
            case R.id.schedule_all_btn:
                isFiveTwo = false;
                selectedScheduleType = "0";
				scheduleModes.add(selectedScheduleType);
                // For button taps isSeekUser is normally false, so this animation only moves the
                // slider; the mode change itself is sent by setScheduleAllMode.
                setSeekbarMinimum(seekBar.getProgress());
                setScheduleAllMode();
                btnClickableDisable();
                break;
            case R.id.schedule_fivetwo_btn:
                isFiveTwo = true;
                selectedScheduleType = "1";
				scheduleModes.add(selectedScheduleType);
                setSeekbarMiddle(seekBar.getProgress());
                setScheduleFiveTwoMode();
                btnClickableEnable();
                break;
            case R.id.schedule_individual_btn:
                isFiveTwo = false;
                selectedScheduleType = "2";
				scheduleModes.add(selectedScheduleType);
                previousMode();
                setSeekbarMaximum(seekBar.getProgress());
                setScheduleIndividualMode();
                btnClickableEnable();
                break;
            case R.id.header_img_backbutton:
                stopUpdateTimer();
			    SalusRT310Application.hwIsFirstEntry = true;
                // Returns to HotWaterActivity with this device's id after stopping polling.
                ActivityUtils.backActivityWithDeviceId(this, HotWaterActivity.class, deviceId);
                break;
            case R.id.addScheduleBtn:
                goScheduleActivity("new", scheduleCount);
                break;
            case R.id.monday_btn:
                clearBackround();
                // In mode "1" a tap on any of Mon–Fri shows the weekday group, and Sat or Sun
                // shows the weekend group. In other modes the tapped day becomes the selected
                // single day.
                if (isFiveTwo == true) {
                    scheduleFiveUI();
                }
                else {
                    btnMon.setSelected(true);
                    weekDay = "mon";
                    // Monday is 2 because selectedDay uses 1 = Sunday, matching
                    // setSelectedIndividualDay.
                    selectedDay = 2;
                    scheduleIndividualUI(currentHotWater
                            .getScheduleMon());
                    llMonSelector.setVisibility(View.VISIBLE);
                    // Refreshes the footer: Paste appears only when a different day was copied.
                    pasteIndividual();
                }
                break;

            case R.id.tuesday_btn:
                clearBackround();
                if (isFiveTwo == true) {
                    scheduleFiveUI();
                }
                else {
                    btnTue.setSelected(true);
                    weekDay = "tue";
                    selectedDay = 3;
                    scheduleIndividualUI(currentHotWater
                            .getScheduleTue());

                    llTueSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.wednesday_btn:
                clearBackround();
                if (isFiveTwo == true) {
                    scheduleFiveUI();
                }
                else {
                    btnWed.setSelected(true);
                    weekDay = "wed";
                    selectedDay = 4;
                    scheduleIndividualUI(currentHotWater
                            .getScheduleWed());
                    llWedSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.thurs_btn:
                clearBackround();
                if (isFiveTwo == true) {
                    scheduleFiveUI();
                }
                else {
                    btnThu.setSelected(true);
                    weekDay = "thu";
                    selectedDay = 5;
                    scheduleIndividualUI(currentHotWater
                            .getScheduleThu());

                    llThuSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.friday_btn:
                clearBackround();
                if (isFiveTwo == true) {
                    scheduleFiveUI();
                } else {
                    btnFri.setSelected(true);
                    weekDay = "fri";
                    selectedDay = 6;
                    scheduleIndividualUI(currentHotWater
                            .getScheduleFri());

                    llFriSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.saturday_btn:
                clearBackround();
                if (isFiveTwo == true) {
                    scheduleTwo();
                } else {
                    btnSat.setSelected(true);
                    weekDay = "sat";
                    selectedDay = 7;
                    scheduleIndividualUI(currentHotWater
                            .getScheduleSat());
                    llTwoSelector.setVisibility(View.INVISIBLE);
                    llSatSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            case R.id.sunday_btn:
                clearBackround();
                if (isFiveTwo == true) {
                    scheduleTwo();
                } else {
                    btnSun.setSelected(true);
                    weekDay = "sun";
                    // Sunday is 1 in the selectedDay numbering, not 7.
                    selectedDay = 1;
                    scheduleIndividualUI(currentHotWater
                            .getScheduleSun());
                    llTwoSelector.setVisibility(View.INVISIBLE);
                    llSunSelector.setVisibility(View.VISIBLE);
                    pasteIndividual();
                }
                break;
            default:
                break;
        }
    }

    // Sends the selected schedule mode to the cloud
    public void updateScheduleModeCloud(String mode) {
        // The old mode is read before it is overwritten locally, because buildAttrScheduleDaysMode
        // needs the mode being left. That method also reads selectedScheduleType, so callers must
        // set selectedScheduleType to the same mode first.
        String prevMode = currentHotWater.getHotwaterScheduleType();
        HashMap<String, String> zoneModeUpdateMap = new HashMap<String, String>();
        if ("0".equals(mode)) {
            currentHotWater.setHotwaterScheduleType("0");
            zoneModeUpdateMap.put(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE, "0");
        } else if ("1".equals(mode)) {
            currentHotWater.setHotwaterScheduleType("1");
            zoneModeUpdateMap.put(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE,	"1");
        } else if ("2".equals(mode)) {
            currentHotWater.setHotwaterScheduleType("2");
            zoneModeUpdateMap.put(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE, "2");
        }
        // The mode and any day schedules it implies are merged into one map and sent in a single
        // updateDeviceParams call; a mode other than "0", "1" or "2" sends only the day
        // attributes.
        zoneModeUpdateMap.putAll(buildAttrScheduleDaysMode(prevMode));
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId,
                zoneModeUpdateMap);
    }

    public void setScheduleAllUI() {
        allBtn.setSelected(true);
        allBackground();
        // Mode "0" and the weekday group both use Monday's schedule as the one shown, edited and
        // copied.
        heatingSchedule = currentHotWater.getScheduleMon();
        listData(currentHotWater.getScheduleMon());
        if (isCopy) {
            setAllPasteBtn();
        }
    }

    public void scheduleFiveUI() {
        fiveBackground();
        fivetwoBtn.setSelected(true);
        heatingSchedule = currentHotWater.getScheduleMon();
        listData(currentHotWater.getScheduleMon());
        weekSubType = "five";
        if (isCopy) {
            setFiveTwoCopyPasteBtn();
        }
    }

    public void scheduleTwo() {
        fivetwoBtn.setSelected(true);
        // The weekend group uses Saturday's schedule as the one shown, edited and copied.
        heatingSchedule = currentHotWater.getScheduleSat();
        listData(currentHotWater.getScheduleSat());
        twoBackground();
        weekSubType = "two";
        if (isCopy) {
            setFiveTwoCopyPasteBtn();
        }
    }

    /**
     * The argument is the encoded schedule string itself; it becomes heatingSchedule and fills the
     * list.
     */
    public void scheduleIndividualUI(String daycode) {
        individualBtn.setSelected(true);
        heatingSchedule = daycode;
        listData(daycode);
    }

    /**
     * Expects 1 = Sunday through 7 = Saturday; any other value leaves the day highlights and the
     * list unchanged.
     */
    private void setSelectedIndividualDay(int dayOfWeek) {
        if (1 == dayOfWeek) {
            btnSun.setSelected(true);
            weekDay = "sun";
            llSunSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater
                    .getScheduleSun());
        } else if (2 == dayOfWeek) {
            btnMon.setSelected(true);
            weekDay = "mon";
            llMonSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater
                    .getScheduleMon());
        } else if (3 == dayOfWeek) {
            btnTue.setSelected(true);
            weekDay = "tue";
            llTueSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater
                    .getScheduleTue());
        } else if (4 == dayOfWeek) {
            btnWed.setSelected(true);
            weekDay = "wed";
            llWedSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater
                    .getScheduleWed());
        } else if (5 == dayOfWeek) {
            btnThu.setSelected(true);
            weekDay = "thu";
            llThuSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater
                    .getScheduleThu());
        } else if (6 == dayOfWeek) {
            btnFri.setSelected(true);
            weekDay = "fri";
            llFriSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater
                    .getScheduleFri());
        } else if (7 == dayOfWeek) {
            btnSat.setSelected(true);
            weekDay = "sat";
            llSatSelector.setVisibility(View.VISIBLE);
            scheduleIndividualUI(currentHotWater
                    .getScheduleSat());
        }
    }

    public void listData(String zoneSchedule) {
        // Both lists and the adapter are cleared before decoding, so an empty result does not
        // leave old rows on screen.
        if (!scheduleTempList.isEmpty() || scheduleTempList.size() > 0) {
            scheduleTempList.clear();
            scheduleAllTempList.clear();
        }

        if (scheduleTempAdapter != null && !scheduleTempAdapter.isEmpty()) {
            scheduleTempAdapter.clear();
        }
        // The condition reduces to "zoneSchedule is not empty". The string is decoded twice, once
        // for the full list and once for the non-zero list.
        if (!TextUtils.isEmpty(zoneSchedule)	&& !zoneSchedule.isEmpty() && !zoneSchedule.equals("") 
        		|| !TextUtils.isEmpty(zoneSchedule)) {
            scheduleAllTempList = TemperatureUtils
                    .ccttHotWaterEncoding(zoneSchedule, this).get(Constants.SCHEDULE_ALL_LIST);
            scheduleTempList = TemperatureUtils
                    .ccttHotWaterEncoding(zoneSchedule, this).get(Constants.SCHEDULE_NO_ZERO_LIST);
            // The list is sorted, then padded. For example, two non-zero entries sort first and
            // then get one empty HotWaterSchedule(0, 0, 0, 0) row appended, giving three rows;
            // three or more entries get no padding.
            if (scheduleTempList.size() > 0 && scheduleTempList != null) {
                Collections.sort(scheduleTempList);
               if (scheduleTempList.size() < 3) {
               		HotWaterSchedule scheduleEmptyTemp = new HotWaterSchedule(
															 0, 0, 0, 0);
              		scheduleTempList.add(scheduleEmptyTemp);
               }
               // A new adapter is built on each call, with the device's 12-hour format flag.
               scheduleTempAdapter = new ScheduleHotWaterAdapter(this,
                        R.layout.custom_hotwater_schedule_temp_list,
                        scheduleTempList, currentSalusDevice.getDeviceDetail()
                                .is12hrFormat());
                templist.setAdapter(scheduleTempAdapter);
            }
        }
        else {
        	// With no schedule, both lists are filled from a fixed default string and
        	// heatingSchedule is set to it, so Copy and the editor still get a value. The list
        	// adapter is not replaced in this branch.
        	String s = "000000000000";
            scheduleTempList = TemperatureUtils
            									.ccttHotWaterEncoding(s, this)
            									.get(Constants.SCHEDULE_ALL_LIST);
            
            scheduleAllTempList = TemperatureUtils
													.ccttHotWaterEncoding(s, this)
            										.get(Constants.SCHEDULE_ALL_LIST);
            
			heatingSchedule = s;
			scheduleCount = 0;
        }
    }


    /**
     * Highlights Mon–Fri, clears and re-enables Sat and Sun, and shows the weekday bar in place of
     * the weekend bar.
     */
    public void fiveBackground() {
        TextView[] viewTxt = {btnMon, btnTue, btnWed, btnThu,btnFri};
        btnSat.setSelected(false);
        btnSun.setSelected(false);
        btnSat.setEnabled(true);
        btnSun.setEnabled(true);
        llTwoSelector.setVisibility(View.INVISIBLE);
        llFiveSelector.setVisibility(View.VISIBLE);
        for (int pos = 0; pos < viewTxt.length; ++pos) {
            viewTxt[pos].setSelected(true);
        }
    }


    public void allBackground() {
        TextView viewTxt[] = {btnMon, btnTue, btnWed, btnThu, btnFri, btnSat, btnSun};
        for (int pos = 0; pos < viewTxt.length; ++pos) {
            viewTxt[pos].setSelected(true);
        }
        // llAllSelector is Thursday's bar view.
        llAllSelector.setVisibility(View.VISIBLE);
    }


    /**
     * The mirror of fiveBackground: the weekend is highlighted, the weekdays are cleared and
     * re-enabled, and the weekend bar is shown.
     */
    public void twoBackground() {
        TextView viewTxt[] = {btnMon, btnTue, btnWed, btnThu, btnFri};
        btnSat.setSelected(true);
        btnSun.setSelected(true);
        llTwoSelector.setVisibility(View.VISIBLE);
        llFiveSelector.setVisibility(View.INVISIBLE);
        for (int pos = 0; pos < viewTxt.length; ++pos) {
            viewTxt[pos].setSelected(false);
            viewTxt[pos].setEnabled(true);
        }
    }


    public void btnClickableEnable() {
        RelativeLayout[] viewTxt = {txtMonll, txtTuell, txtWedll, txtThull, txtFrill, txtSatll, txtSunll};
        for (int pos = 0; pos < viewTxt.length; ++pos) {
            viewTxt[pos].setClickable(true);
            viewTxt[pos].setEnabled(true);
        }
    }


    /**
     * Used for mode "0", where one schedule covers every day, so no day can be picked.
     */
    public void btnClickableDisable() {
        RelativeLayout[] viewTxt = {txtMonll, txtTuell, txtWedll, txtThull, txtFrill, txtSatll, txtSunll};
        for (int pos = 0; pos < viewTxt.length; ++pos) {
            viewTxt[pos].setClickable(false);
            viewTxt[pos].setEnabled(false);
        }
    }


    /**
     * Resets every mode and day highlight and hides every per-day bar. The two arrays are
     * index-aligned Mon..Sun. bringToFront raises each day label above its sibling views.
     */
    public void clearBackround() {
        TextView[] viewTxt = { btnMon, btnTue, btnWed, btnThu,btnFri, btnSat, btnSun };
        LinearLayout[] selectorLL = { llMonSelector, llTueSelector,llWedSelector, llThuSelector, llFriSelector, llSatSelector, llSunSelector };
        llFiveSelector.setSelected(false);
        llTwoSelector.setSelected(false);
        llAllSelector.setSelected(false);
        llTwoSelector.setVisibility(View.INVISIBLE);
        allBtn.setSelected(false);
        fivetwoBtn.setSelected(false);
        individualBtn.setSelected(false);
        for (int pos = 0; pos < viewTxt.length; ++pos) {
            viewTxt[pos].setSelected(false);
            viewTxt[pos].bringToFront();
            selectorLL[pos].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method will start the device_update timer
     */
    public void startUpdateTimer() {
        DeviceManager.getInstance().startTimerDeviceUpdaterNow(deviceId,
                DEVICE_DATA_UPDATE_INTERVAL);
    }

    /**
     * This method will stop the device_update timer whenever app moves to
     * background and, will also stop the timer update just before posting the
     * COMMAND (change the device settings) to server
     */
    private void stopUpdateTimer() {
        DeviceManager.getInstance().stopDeviceUpdateTimer();
    }

    private void setSeekbarMinimum(int progress) {
        // Animates the slider to 0 over one second. Only user drags pause updates at the start and
        // switch mode at the end.
        ValueAnimator anim2 = ValueAnimator.ofInt(progress, 0);
        anim2.setDuration(1000);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(animProgress);
            }
        });
        anim2.addListener(new Animator.AnimatorListener(){
             @Override
             public void onAnimationStart(Animator animation) {
                   // Stops polling during a drag animation so a repaint cannot move the slider
                   // mid-way.
                   if (isSeekUser) {
                         isUpdateUI = false;
                         stopUpdateTimer();
                   }
             }
 
             @Override
             public void onAnimationRepeat(Animator animation) {
 
             }
 
             @Override
             public void onAnimationEnd(Animator animation) {
                   if (isSeekUser) {
                         isSeekUser = false;
                         // If the device is not already in mode "0", the mode is switched; that
                         // sends the command and leaves isUpdateUI false. The listeners are
                         // removed so this end handler cannot fire again for the animation.
                         if (!"0".equals(currentHotWater.getHotwaterScheduleType())) {
                               isUpdateUI = false;
                               anim2.removeAllListeners();
                               seekBar.clearAnimation();
                               selectedScheduleType = "0";
                               setScheduleAllMode();
                               isFiveTwo = false;
                               btnClickableDisable();
                         } else {
                               // Nothing is sent, so no reply restarts what onAnimationStart paused.
                               startUpdateTimerDelayed(LIST_TIME_DELAY);
                         }
                   }
             }
 
             @Override
             public void onAnimationCancel(Animator animation) {
 
             }
             
       });
        anim2.start();
    }

    private void setSeekbarMiddle(int progress) {
        // Same pattern as setSeekbarMinimum, snapping to 50 and mode "1".
        ValueAnimator anim = ValueAnimator.ofInt(progress, 50);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(animProgress);
            }
        });
        anim.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                if (isSeekUser) {
                    isUpdateUI = false;
                    stopUpdateTimer();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSeekUser) {
                    isSeekUser = false;
                    // If the device is not already in mode "1", the mode is switched and the
                    // command sent; otherwise polling is re-armed as in setSeekbarMinimum.
                    if (!"1".equals(currentHotWater.getHotwaterScheduleType())) {
                        isUpdateUI = false;
                        anim.removeAllListeners();
                        seekBar.clearAnimation();
                        selectedScheduleType = "1";
                        setScheduleFiveTwoMode();
                        isFiveTwo = true;
                        btnClickableEnable();
                    } else {
                        startUpdateTimerDelayed(LIST_TIME_DELAY);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
		});
		anim.start();
	}

    private void setSeekbarMaximum(int progress) {
        // Same pattern, snapping to the slider maximum (100) and mode "2".
        ValueAnimator anim = ValueAnimator.ofInt(progress, seekBar.getMax());
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(animProgress);
            }
        });
        anim.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                if (isSeekUser) {
                    isUpdateUI = false;
                    stopUpdateTimer();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSeekUser) {
                    isSeekUser = false;
                    // If the device is not already in mode "2", the mode is switched and the
                    // command sent; otherwise polling is re-armed.
                    if (!"2".equals(currentHotWater.getHotwaterScheduleType())) {
                        isUpdateUI = false;
                        anim.removeAllListeners();
                        seekBar.clearAnimation();
                        selectedScheduleType = "2";
                        setScheduleIndividualMode();
						previousMode();
                        isFiveTwo = false;
                        btnClickableEnable();
                    } else {
                        startUpdateTimerDelayed(LIST_TIME_DELAY);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.start();
    }


    private void UIInitializeAnim() {
        
        // Returning false lets the SeekBar handle the drag itself; this listener only records the
        // start and end values and then snaps.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isSeekUser = true;
                    progressOldVal = seekBar.getProgress();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isSeekUser = true;
                    progressVal = seekBar.getProgress();
                    // Snap the slider to the nearest mode position in the drag direction
                    if (progressOldVal < progressVal) {
                        if (progressVal > 0 && progressVal <= 50) {
                            setSeekbarMiddle(progressVal);
                        } else if (progressVal > 50 && progressVal <= 100) {
                            setSeekbarMaximum(progressVal);
                        }
                        
                    } else {
                        if (progressVal >= 0 && progressVal < 50) {
                            setSeekbarMinimum(progressVal);
                        } else if (progressVal >= 50 && progressVal < 100) {
                            setSeekbarMiddle(progressVal);
                        }
                    }                   
                }
                return false;
            }
        });
    }

    /**
     * Builds the day attributes needed when leaving a mode. Day numbers match
     * setScheduleAllFiveTwoMap, where 1 is Monday and 7 Sunday, unlike selectedDay. Entering mode
     * "2", or going from "0" to "1", sends no day attributes, so each day keeps its stored
     * schedule.
     */
    private HashMap<String, String> buildAttrScheduleDaysMode(String prevScheduleMode) {
            HashMap<String, String> attrMap = new HashMap<String,String>();
            if ("0".equals(selectedScheduleType)) {
        	// From per-day to mode "0": Monday's schedule is copied to days 2–7 (Tue–Sun), both in
        	// the sent map and in the local HotWater.
        	if ("2".equals(prevScheduleMode)) {
                    attrMap = getScheduleAllFiveTwoMap(
                            currentHotWater.getScheduleMon(),
                            2, 7);
                    currentHotWater = AttrValueUtil.setScheduleAllValue(currentHotWater, currentHotWater.getScheduleMon());
        	}
                else if ("1".equals(prevScheduleMode)) {
                    // From five/two to mode "0": Monday's schedule is copied to Saturday and
                    // Sunday, the only days that can differ from it.
                    attrMap = getScheduleAllFiveTwoMap(
                            currentHotWater.getScheduleMon(),
                            6, 7);
                    currentHotWater = AttrValueUtil.setScheduleTwoValue(currentHotWater, currentHotWater.getScheduleMon());
                }
            } else if ("1".equals(selectedScheduleType)) {
                // From per-day to five/two: Tue–Fri get Monday's schedule and Sunday gets
                // Saturday's.
                if ("2".equals(prevScheduleMode)) {
                    attrMap.putAll(getScheduleAllFiveTwoMap(
                            currentHotWater.getScheduleMon(),
                            2, 5));
                    attrMap.putAll(getScheduleAllFiveTwoMap(
                            currentHotWater.getScheduleSat(),
                            7, 7));
                    currentHotWater = AttrValueUtil.setScheduleFiveValue(currentHotWater, currentHotWater.getScheduleMon());
                    currentHotWater = AttrValueUtil.setScheduleTwoValue(currentHotWater, currentHotWater.getScheduleSat());
                }
                else if ("0".equals(prevScheduleMode)) {

                }
            }
            return attrMap;
    }

    @Override
    public void onDeviceSuccess(SalusDevice device) {
    	// Callbacks for other devices are ignored.
    	if(device.getDeviceDetail().getmDeviceId() == deviceId){
    		Logger.d("Device update HotWater Mode: " + device.getHotWater().getHotwaterScheduleType());
                // The device and its HotWater are replaced even while isUpdateUI is false, so
                // later local reads see the polled data; only the repaint is skipped.
                currentSalusDevice = device;
                getHotWaterInfo(); // Retrieving HotWater object for current
                // device
                if (isUpdateUI) {
                    try {
                        // Repaint errors are logged, not thrown, so polling is still re-armed
                        // below.
                        setUIValues(); // Sets UI values by getting the values
                        // from current device
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
                // Every accepted update re-arms the delayed restart, whose runnable sets
                // isUpdateUI back to true after 7 seconds.
                startUpdateTimerDelayed(LIST_TIME_DELAY);
    	}
    }

    @Override
    public void onDeviceFailed(PrettyWellevelError error) {
        // Restarts polling immediately, without the delay and without changing isUpdateUI.
        startUpdateTimer();
    }

    /**
     * Sends an edited or pasted schedule to the right days and writes the same string into the
     * local HotWater. Mode "0" covers days 1–7, mode "1" covers 1–5 or 6–7 depending on
     * weekSubType, and mode "2" covers only the named weekday.
     */
    public void updateSchedule(String scheduleEncode, String weekday,
            String mode, int pos, String type) {
        HashMap<String, String> attrMap = new HashMap<String, String>();
        if ("0".equals(mode)) {
            attrMap = getScheduleAllFiveTwoMap(scheduleEncode,
                    1, 7);
            setScheduleAllFiveTwoMap(scheduleEncode,
                    1, 7);
        } else if ("1".equals(mode)) {
            if ("five".equals(weekSubType)) {
                attrMap = getScheduleAllFiveTwoMap(scheduleEncode,
                        1, 5);
                setScheduleAllFiveTwoMap(scheduleEncode,
                        1, 5);
            } else if ("two".equals(weekSubType)) {
                attrMap = getScheduleAllFiveTwoMap(scheduleEncode,
                        6, 7);
                setScheduleAllFiveTwoMap(scheduleEncode,
                        6, 7);
            }
        } else if ("2".equals(mode)) {

            // Per-day attributes come from AttrValueUtil keyed by the weekday string; the local
            // copy uses that day's number from getValueFromWeekDay.
            attrMap = AttrValueUtil.scheduleIndividual(scheduleEncode,
                    "Hot Water", weekday);
            int weekdayInt = AttrValueUtil.getValueFromWeekDay(weekday);
            setScheduleAllFiveTwoMap(scheduleEncode,
                    weekdayInt, weekdayInt);
        }
        updateScheduleCloud(attrMap);
    }

    private void updateScheduleCloud(HashMap<String, String> attrMap) {
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attrMap);
    }

    /**
     * Writes the cleaned string into each day from fromScheduleDay to ToScheduleDay, inclusive.
     * For example, 6 and 7 set Saturday and Sunday. An empty string changes nothing, and numbers
     * outside 1–7 are skipped.
     */
    public void setScheduleAllFiveTwoMap(String scheduleEncode,
            int fromScheduleDay, int ToScheduleDay) {
        if (!TextUtils.isEmpty(scheduleEncode)) {
            String s = SalusUtil.removeHTMLRegex(scheduleEncode);
            // This local variable shadows the field and is fetched from currentSalusDevice each
            // time.
            HotWater currentHotWater = currentSalusDevice.getHotWater();
            for (int i = fromScheduleDay; i <= ToScheduleDay; i++) {
                switch (i) {
                    case 1 :
                        currentHotWater.setScheduleMon(s);
                        break;
                    case 2 :
                        currentHotWater.setScheduleTue(s);
                        break;
                    case 3 :
                        currentHotWater.setScheduleWed(s);
                        break;
                    case 4 :
                        currentHotWater.setScheduleThu(s);
                        break;
                    case 5 :
                        currentHotWater.setScheduleFri(s);
                        break;
                    case 6 :
                        currentHotWater.setScheduleSat(s);
                        break;
                    case 7 :
                        currentHotWater.setScheduleSun(s);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Merges the per-day attribute maps for an inclusive day range; an empty string yields an
     * empty map.
     */
    public HashMap<String, String> getScheduleAllFiveTwoMap(
            String scheduleEncode, int fromScheduleDay, int ToScheduleDay) {
        HashMap<String, String> attMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(scheduleEncode)) {
            String s = SalusUtil.removeHTMLRegex(scheduleEncode);
            for (int i = fromScheduleDay; i <= ToScheduleDay; i++) {
                attMap.putAll(AttrValueUtil.scheduleDayMap(s,
                        "Hot Water", i));
            }
        }
        return attMap;
    }

    public void startUpdateTimerDelayed(int delaySec) {
        try {
            // Any pending restart is cancelled first, so repeated calls leave only the most recent
            // delay running.
            if (updateHandler != null && updateRunnable != null) {
                updateHandler.removeCallbacks(updateRunnable);
                updateHandler = null;
                updateRunnable = null;
            }
            updateHandler = new Handler();
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // UI repaints are re-enabled before polling starts, so the first poll result
                    // is painted.
                    isUpdateUI = true;
                    startUpdateTimer();
                }
            };
            updateHandler.postDelayed(updateRunnable, delaySec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initialFooterView() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated and added only once; on later resumes the existing footer is reused.
        if (footer == null) {
            footer = (ViewGroup) inflater.inflate(
                    R.layout.footer_schedule_list, templist, false);

            templist.addFooterView(footer, null, true);
        }
        copypasteLL = (LinearLayout) footer.findViewById(R.id.copypaste);
        copyLL = (LinearLayout) footer.findViewById(R.id.copy);
        btnCopying = (TextViewPlus) findViewById(R.id.schedule_copying_btn);
        btnCopy = (TextViewPlus) findViewById(R.id.schedule_copy_btn);
        btnPaste = (TextViewPlus) findViewById(R.id.schedule_paste_btn);

        // Restores the footer state kept across a pause.
        if (isCopyPaste) {
            enableCopyPasteBtn();
        } else {
            enableCopyBtn();
        }

        // btnCopying and btnCopy share the same logic: copy whatever the current mode shows.
        btnCopying.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("2".equals(selectedScheduleType)) {
                   scheduleIndividualCopy();
                }
                else if ("1".equals(selectedScheduleType)) {
                   scheduleFiveTwoCopy();
                }
                else if ("0".equals(selectedScheduleType)) {
                   scheduleAllCopy();
                }
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("2".equals(selectedScheduleType)) {
                    scheduleIndividualCopy();
                }
                else if ("1".equals(selectedScheduleType)) {
                    scheduleFiveTwoCopy();
                }
                else if ("0".equals(selectedScheduleType)) {
                    scheduleAllCopy();
                }
            }
        });
        // Paste writes the copied schedule into whatever the current mode shows: one day, the
        // current week group or the whole week.
        btnPaste.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("2".equals(selectedScheduleType)) {
                    scheduleIndividualPaste();
                }
                else if ("1".equals(selectedScheduleType)) {
                   scheduleFiveTwoPaste();
                }
                else if ("0".equals(selectedScheduleType)) {
                   scheduleAllPaste();
                }
            }
        });
    }

    /**
     * Pauses polling and repaints, clears the copy state, and writes the copied schedule into the
     * selected day both on screen and on the device.
     */
    private void scheduleIndividualPaste() {
        isUpdateUI = false;
		stopUpdateTimer();
        isCopy = false;
        isCopyPaste = false;
        copyDay = "individual";
        copySubType = "individual";
        // The &lt; and &gt; entities are turned back into angle brackets before the string is
        // decoded and sent.
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);
        updateSchedule(scheduleCopyPaste, weekDay,
                "2",
                0, "copy/paste");
        btnPaste.setTextPlus(pasteText);
        btnPaste.setPressed(true);
        scheduleIndividualUI(scheduleCopyPaste);
        // Three seconds after the "PASTED" label appears, the footer returns to a plain Copy
        // button and the copied-day highlight is cleared.
        btnPaste.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        enableCopyBtn();
                        clearCopiedTextView();
                    }
                }, 3000);
    }

    // single day copy
    private void scheduleIndividualCopy() {
        // Keeps the schedule shown for the selected day; the button labels are built from that
        // day's name.
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        copyDay = weekDay;
        copyText = TemperatureUtils.getCopyPasteDay(copyDay, this)
                + " COPIED";
        pasteText = TemperatureUtils.getCopyPasteDay(copyDay, this)
                + " PASTED";
        btnCopy.setTextPlus(copyText);
        btnCopy.setPressed(true);
        setCopiedDayActive(copyDay);
    }

    /**
     * Paste is offered only on a day other than the copied one. For example, after copying "mon",
     * selecting "tue" shows Copy/Paste, while selecting "mon" again shows Copy.
     */
    private void pasteIndividual() {
        if (isCopy && copyDay.equals(weekDay)) {
            enableCopyBtn();
        } else if (isCopy) {
            isCopyPaste = true;
            enableCopyPasteBtn();
        } else {
            enableCopyBtn();
        }
    }

    /**
     * Clears every copied-day mark, then marks only the given day; an unknown day leaves none
     * marked.
     */
    private void setCopiedDayActive(String day) {
        clearCopiedTextView();
        if ("mon".equals(day)) {
            btnMon.setActivated(true);
        }
        else if ("tue".equals(day)) {
            btnTue.setActivated(true);
        }
        else if ("wed".equals(day)) {
            btnWed.setActivated(true);
        }
        else if ("thu".equals(day)) {
            btnThu.setActivated(true);
        }
        else if ("fri".equals(day)) {
            btnFri.setActivated(true);
        }
        else if ("sat".equals(day)) {
            btnSat.setActivated(true);
        }
        else if ("sun".equals(day)) {
            btnSun.setActivated(true);
        }
    }

    private void clearCopiedTextView() {
        TextView[] viewTxt = { btnMon, btnTue, btnWed, btnThu,
                btnFri, btnSat, btnSun };
        for (TextView aViewTxt : viewTxt) {
            aViewTxt.setActivated(false);
            aViewTxt
                    .setTextColor(this.getResources().getColorStateList(
                            R.color.schedule_days_txt_color));
        }

    }

    /**
     * Copies the shown group's schedule and records in copySubType which group it came from, which
     * decides the weekday or weekend labels.
     */
    private void scheduleFiveTwoCopy() {
        setFiveTwoSelected();
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        copyDay = weekSubType;
        if ("two".equals(weekSubType)) {
            copySubType = "two";
            pasteText = this.getResources().getString(
                    R.string.week_end_pasted);
            copyText = this.getResources().getString(
                    R.string.week_end_copied);
            btnCopy.setTextPlus(copyText);
        } else {
            copySubType = "five";
            pasteText = this.getResources().getString(
                    R.string.week_days_pasted);
            copyText = this.getResources().getString(
                    R.string.week_days_copied);
            btnCopy.setTextPlus(copyText);
        }
        btnCopy.setPressed(true);
    }

    private void setFiveTwoCopyPasteBtn() {
        // Paste is offered only in the other group. For example, copy "five", switch to "two", and
        // Paste appears; pasting then writes to days 6–7 because updateSchedule uses the current
        // weekSubType.
        if (isCopy && copySubType.equals(weekSubType)) {
            enableFiveTwoCopyBtn();
        } else if (isCopy) {
            isCopyPaste = true;
            enableCopyPasteBtn();
        } else {
            enableFiveTwoCopyBtn();
        }
    }

    /**
     * Same flow as scheduleIndividualPaste. Mode "1" writes to the current group's day range, and
     * there is no setPressed call here.
     */
    private void scheduleFiveTwoPaste() {
        isUpdateUI = false;
        stopUpdateTimer();
        isCopy = false;
        isCopyPaste = false;
        copyDay = "fivetwo";
        copySubType = "fivetwo";
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);
        updateSchedule(scheduleCopyPaste, null,
                "1",
                0, "copy/paste");
        btnPaste.setTextPlus(pasteText);
        btnPaste.postDelayed(new Runnable() {

            @Override
            public void run() {
                enableFiveTwoCopyBtn();
                clearCopiedFiveTwoView();
            }
        }, 3000);
    }

    /**
     * Highlights the copied group by tinting its day labels and giving its container the pressed
     * background.
     */
    private void setFiveTwoSelected() {
        clearCopiedFiveTwoView();
        if ("two".equals(weekSubType)) {
            llTwo.setBackgroundResource(R.drawable.schedule_ll_pressed);
            btnSat.setTextColor(this.getResources().getColor(
                    R.color.interface_color1));
            btnSun.setTextColor(this.getResources().getColor(
                    R.color.interface_color1));

        } else {
            llFive.setBackgroundResource(R.drawable.schedule_ll_pressed);
            TextView[] viewTxt = { btnMon, btnTue, btnWed, btnThu,
                    btnFri };

            for (int pos = 0; pos < viewTxt.length; ++pos) {
                viewTxt[pos].setTextColor(this.getResources().getColor(
                        R.color.interface_color1));

            }
        }
    }

    private void clearCopiedFiveTwoView() {
        TextView[] viewTxt = { btnMon, btnTue, btnWed, btnThu,
                btnFri, btnSat, btnSun };
        for (TextView aViewTxt : viewTxt) {
            aViewTxt.setActivated(false);
            aViewTxt
                    .setTextColor(this.getResources().getColorStateList(
                            R.color.schedule_days_txt_color));
        }
        // A resource id of 0 removes the group backgrounds set while copying.
        llTwo.setBackgroundResource(0);
        llFive.setBackgroundResource(0);
    }

    /**
     * Marks every day as copied and keeps the whole-week schedule; copyDay "All" is what
     * setAllPasteBtn checks.
     */
    private void scheduleAllCopy() {
        setAllSelected();
        scheduleCopyPaste = heatingSchedule;
        isCopy = true;
        copyDay = "All";
        pasteText = this.getResources().getString(
                R.string.all_schedule_pasted);
        copyText = this.getResources().getString(
                R.string.all_schedule_copied);
        btnCopy.setTextPlus(copyText);
        btnCopy.setPressed(true);
    }

    private void setAllSelected() {
        clearCopiedAllview();
        TextView[] viewTxt = { btnMon, btnTue, btnWed, btnThu,
                btnFri, btnSat, btnSun };
        for (int pos = 0; pos < viewTxt.length; ++pos) {
            viewTxt[pos].setTextColor(this.getResources().getColor(
                    R.color.interface_color1));
        }
        llAll.setBackgroundResource(R.drawable.schedule_ll_pressed);
    }

    /**
     * Writes the copied schedule to all seven days, both locally and on the device.
     */
    private void scheduleAllPaste() {
        isUpdateUI = false;
        stopUpdateTimer();
        isCopy = false;
        isCopyPaste = false;
        copyDay = "all";
        copySubType = "all";
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&lt;", "<");
        scheduleCopyPaste = scheduleCopyPaste.replaceAll("&gt;", ">");
        listData(scheduleCopyPaste);
        updateSchedule(scheduleCopyPaste, null,
                "0",
                0, "copy/paste");
        btnPaste.setTextPlus(pasteText);
        btnPaste.postDelayed(new Runnable() {

            @Override
            public void run() {
                enableFiveTwoCopyBtn();
                clearCopiedAllview();
            }
        }, 3000);
    }

    private void setAllPasteBtn() {
        // In mode "0", Paste appears only when the copy came from another mode (a single day or a
        // week group); a whole-week copy shows Copy again.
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
        TextView[] viewTxt = { btnMon, btnTue, btnWed, btnThu,
                btnFri, btnSat, btnSun };
        for (TextView aViewTxt : viewTxt) {
            aViewTxt.setActivated(false);
            aViewTxt
                    .setTextColor(this.getResources().getColorStateList(
                            R.color.schedule_days_txt_color));
        }
        llAll.setBackgroundResource(0);
    }

    /**
     * Shows the two-button row and resets the paste label, which may still read "PASTED".
     */
    private void enableCopyPasteBtn() {
        copypasteLL.setVisibility(View.VISIBLE);
        copyLL.setVisibility(View.GONE);
        btnPaste.setTextPlus(this.getResources().getString(
                R.string.paste));
    }

    /**
     * Shows the single Copy button, keeping the "COPIED" label while a copy is held and resetting
     * it to Copy otherwise.
     */
    private void enableFiveTwoCopyBtn() {
        copypasteLL.setVisibility(View.GONE);
        copyLL.setVisibility(View.VISIBLE);
        if (!isCopy) {
            btnCopy.setTextPlus(this.getResources().getString(
                    R.string.copy));
        }
    }

    private void enableCopyBtn() {
        copypasteLL.setVisibility(View.GONE);
        copyLL.setVisibility(View.VISIBLE);
        if (!isCopy) {
            btnCopy.setTextPlus(this.getResources().getString(
                    R.string.copy));
        }
    }
}
