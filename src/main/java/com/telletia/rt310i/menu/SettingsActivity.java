/*
 * Shows and edits one thermostat's settings, reading every starting value from the current
 * device's DeviceDetail and sending back only the attributes that changed. onCreate fetches the
 * current device, registers one receiver for the values picked in the timezone, offset and control
 * dialogs, then runs initUi and updateUi in that order. updateUi seeds each control and only then
 * attaches its listener, and every listener recomputes isDataSaved to enable or disable the save
 * button. That enabled state doubles as the unsaved-changes flag for onBackPressed.
 * updateDeviceCloudOn builds the attribute map, sends it through DeviceManager, and copies the
 * edits into the shared DeviceDetail on success.
 */
package com.telletia.rt310i.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellevel.appengine.account.callback.DeleteAccountSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.eftimoff.androidplayer.Player;
import com.eftimoff.androidplayer.actions.property.PropertyAction;
import com.telletia.attribute.DevAtr;
import com.telletia.callback.ErrorCallback;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.menu.timezone.TemperatureAccuracySelectorDialog;
import com.telletia.rt310i.menu.timezone.TemperatureOffsetSelectorDialog;
import com.telletia.rt310i.menu.timezone.TimezoneSelectorDialog;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusTypeface;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * Implementing View.OnClickListener lets the header back button, the save button and a
 * delete_button id share the single onClick dispatcher below.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Application-wide FileUtils, used here to read the stored USER_ID for account deletion and to
	 * write the IS_CELSIUS preference on save.
	 */
	private FileUtils fileUtils;
	/**
	 * Copied from SalusRT310Application.deviceId in onCreate and passed to every update request,
	 * so it must match the device that DeviceManager reports as current.
	 */
	private int deviceId;

	// Radio Group
	private RadioGroup clockGroup, tempGroup, accuracyGroup, toleranceGroup, modeGroup;
	/**
	 * The two toggles use opposite encodings: daylight saving checked means a stored "0", while
	 * delay start checked means a stored "1".
	 */
	private ToggleButton daylightSavingRadioButton, delayStartButton;
	private TextView saveBtn;
	
	/**
	 * Visibility of these rows is set from the firmware version and system mode; rt310OptionsLL's
	 * visibility also decides whether timezone and offset are added to the save request.
	 */
	private LinearLayout rt310OptionsLL, temperatureAccuracyNamesLL, accuracyOptionsLL, delayStartLL, toleranceOptionsLL, temperatureOffsetOptionsLL;
	
	/**
	 * Whole-hour GMT offset, set only by setupTimezonesUI and compared as a string with
	 * getFormatTimeZone to detect a change.
	 */
	private int currentTimezone;
    /**
     * Index into the 13-entry offset label arrays in setupTemperatureOffsetUI, where 6 is the zero
     * entry; it is sent to the device as this index, not as degrees.
     */
    private int currentCH1Offset;
    private TextViewPlus timezoneNamesTextView;
    private TextViewPlus temperatureOffsetNamesTextView;
	
	private DeviceDetail currentDeviceDetail;
	private SalusDevice currentSalusDevice;
	
	/**
	 * Control code to label, kept in insertion order for the selector dialog: keys 1 and 0, then 2
	 * to 4 on version 11.6 or later, then 134 and 137.
	 */
	private LinkedHashMap<Integer, String> controlValueMap;
	private TextViewPlus temperatureAccuracyNamesTextView;
	/**
	 * Control code sent on save when the accuracy radio group is hidden; set to "0" whenever the
	 * stored or chosen code is empty or has no entry in controlValueMap.
	 */
	private String temperatureAccuracySelectorValue;

    /**
     * Created fresh on each click of the accuracy label and handed the shared controlValueMap.
     */
    private TemperatureAccuracySelectorDialog temperatureAccuracySelectorDialog;
	
	/**
	 * Maps a TimeZone id to its display name; it is static and reloaded on every onCreate, before
	 * setupTimezonesUI looks names up in it.
	 */
	private static HashMap<String,String> displayZones;	
	/**
	 * Parsed from the processor version; updateUi forces 11.4 in demo mode, but initControlList
	 * parses the stored value again without that override.
	 */
	private double currentVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_settings);
		// If no current device can be obtained, the screen is replaced by the device list and
		// returns before any receiver is registered or any view is set up.
		try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }
		deviceId = SalusRT310Application.deviceId;
		currentDeviceDetail =currentSalusDevice.getDeviceDetail();
		
		// The same receiver is registered once per action; onReceive tells the results apart by
		// their extra keys, not by the action.
		registerReceiver(broadcastReceiver, new IntentFilter("TIMEZONE_BROADCAST_ACTION"));
        registerReceiver(broadcastReceiver, new IntentFilter("TEMPERATUREOFFSET_BROADCAST_ACTION"));
        registerReceiver(broadcastReceiver, new IntentFilter("CONTROL_BROADCAST_ACTION"));

        fileUtils=SalusRT310Application.getFileUtilInstance();
        // Must be loaded before updateUi, since setupTimezonesUI builds its label from this map.
        displayZones = TimezoneSelectorDialog.getDisplayableZones(this);
        // initUi must come first: updateUi reads controlValueMap and the radio groups and toggles
        // that initUi looks up.
        initUi();
        updateUi();
	}
	
	
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Exceptions from unregistering are swallowed, which covers the case where onCreate
	        // returned early and nothing was registered.
	        try {
	            unregisterReceiver(broadcastReceiver);
	        } catch (Exception e) {}
	    }


	private void initUi() {
			
		TextViewPlus titleTextView = (TextViewPlus) findViewById(R.id.header_title);
		titleTextView.setTextPlus(Integer.valueOf(R.string.device_settings_text));
		
		findViewById(R.id.header_img_backbutton).setOnClickListener(this);
			
		//Initialization		
		clockGroup = (RadioGroup) findViewById(R.id.radio_group_clock);
		tempGroup = (RadioGroup) findViewById(R.id.radio_group_temp);
		accuracyGroup = (RadioGroup) findViewById(R.id.radio_group_accuracy);
		toleranceGroup = (RadioGroup) findViewById(R.id.radio_group_tolerance);
		saveBtn = (TextView) findViewById(R.id.save_button);
		rt310OptionsLL = (LinearLayout) findViewById(R.id.rtOptionsLL);
		daylightSavingRadioButton=(ToggleButton)findViewById(R.id.dsBtn);
		delayStartButton = (ToggleButton) findViewById(R.id.delayStartBtn);
		modeGroup = (RadioGroup) findViewById(R.id.radio_group_modeState);
		timezoneNamesTextView=(TextViewPlus)findViewById(R.id.timezone_names);
        // The dialog only receives the current offset; currentTimezone changes only when
        // broadcastReceiver gets a TIMEZONE_KEY extra.
        timezoneNamesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimezoneSelectorDialog timezoneSelectorDialog=new TimezoneSelectorDialog(currentTimezone);
                timezoneSelectorDialog.setCancelable(false);
                timezoneSelectorDialog.show(getFragmentManager(), "TimezoneSelectorDialog");
            }
        });
        
        temperatureOffsetNamesTextView=(TextViewPlus)findViewById(R.id.Temperature_offset_names);
        temperatureOffsetNamesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TemperatureOffsetSelectorDialog temperatureOffsetSelectorDialog=new TemperatureOffsetSelectorDialog();
                // The dialog receives the offset index as a string, for example "6" for a zero
                // offset.
                temperatureOffsetSelectorDialog.init( String.valueOf(currentCH1Offset));
                temperatureOffsetSelectorDialog.setCancelable(false);
                temperatureOffsetSelectorDialog.show(getFragmentManager(), "TemperatureOffsetSelectorDialog");
            }
        });

        // Built before the accuracy click listener and before updateUi, both of which read
        // controlValueMap. Its labels follow the stored temperature unit, so changing tempGroup
        // does not relabel them.
        initControlList();
        temperatureAccuracyNamesLL=(LinearLayout)findViewById(R.id.temperature_accuracy_names_ll);
        temperatureAccuracyNamesTextView=(TextViewPlus)findViewById(R.id.temperature_accuracy_names);
        temperatureAccuracyNamesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               temperatureAccuracySelectorDialog=new TemperatureAccuracySelectorDialog();
                temperatureAccuracySelectorDialog.init(controlValueMap);
                temperatureAccuracySelectorDialog.setCancelable(false);
                temperatureAccuracySelectorDialog.show(getFragmentManager(), "TemperatureAccuracySelectorDialog");
            }
        });
	}
	
	private void updateUi() {
        
        RadioButton clockState12RadioButton=(RadioButton)findViewById(R.id.clockState12);
        RadioButton clockState24RadioButton=(RadioButton)findViewById(R.id.clockState24);
        RadioButton modeStateHeatRadioButton=(RadioButton)findViewById(R.id.mode_state_heat);
        RadioButton modeStateCoolRadioButton=(RadioButton)findViewById(R.id.mode_state_cool);
        
        clockState12RadioButton.setTypeface(SalusTypeface.Helvetica);
        clockState24RadioButton.setTypeface(SalusTypeface.Helvetica);
        modeStateHeatRadioButton.setTypeface(SalusTypeface.Helvetica);
        modeStateCoolRadioButton.setTypeface(SalusTypeface.Helvetica);

		final RadioButton accuracy1 = (RadioButton)findViewById(R.id.temperature_accuracy1);
		final RadioButton accuracy2 = (RadioButton)findViewById(R.id.temperature_accuracy2);
		RadioButton tolerance1 = (RadioButton)findViewById(R.id.tolerance1);
		RadioButton tolerance2 = (RadioButton)findViewById(R.id.tolerance2);

		accuracyOptionsLL = (LinearLayout)findViewById(R.id.temperature_accuracy_ll);
        delayStartLL = (LinearLayout)findViewById(R.id.buttons_delay_Start);
        toleranceOptionsLL=(LinearLayout)findViewById(R.id.buttons_tolerance_ll);
        temperatureOffsetOptionsLL = (LinearLayout)findViewById(R.id.buttons_temperaceOffset_ll);
        daylightSavingRadioButton.setTypeface(SalusTypeface.Helvetica);
        delayStartButton.setTypeface(SalusTypeface.Helvetica);

        // The demo-mode value of 11.4 passes every version check in this method, so all
        // version-gated rows are shown.
        currentVersion=Utils.parseDouble(currentDeviceDetail
                .getmProcessorOldVersion());
        if (AccountManager.getInstance().isDemoMode()) {
            currentVersion=11.4;
        }
        // Example: version 11.0 hides the accuracy, tolerance and offset rows; 11.1 or later shows
        // all three.
        if (currentVersion >= 11.1) {
            accuracyOptionsLL.setVisibility(View.VISIBLE);
            toleranceOptionsLL.setVisibility(View.VISIBLE);
            temperatureOffsetOptionsLL.setVisibility(View.VISIBLE);
        } else {
            accuracyOptionsLL.setVisibility(View.GONE);
            toleranceOptionsLL.setVisibility(View.GONE);
            temperatureOffsetOptionsLL.setVisibility(View.GONE);
        }
       
        // Delay start is shown only in heat mode ("0") from version 11.4. INVISIBLE keeps its
        // layout space, and showTemperatureAccuracySelector may later change this visibility
        // again.
        if ("0".equals(currentDeviceDetail
                .getmDeviceSystemMode())&&currentVersion>=11.4) {
            delayStartLL.setVisibility(View.VISIBLE);
        } else {
            delayStartLL.setVisibility(View.INVISIBLE);
        }
        	
        // A stored "0" means 12-hour; any other value, including empty or null, selects 24-hour.
        if ("0".equals(currentDeviceDetail.getHourFormat())) {
        	clockGroup.check(R.id.clockState12);
        } else {
        	clockGroup.check(R.id.clockState24);
        }

        // Listeners are attached after the initial check() calls, so seeding the controls does not
        // fire them and the save button stays disabled.
        clockGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
            }
        });
        
		// A stored "0" selects Celsius labels; any other value, including empty, selects the
		// Fahrenheit group and labels.
		if ("0".equals(currentDeviceDetail.getDeviceTempUnit())) {
			tempGroup.check(R.id.temp_unit_celsius);
            accuracy1.setText("\u00b10.5\u2103");
            accuracy2.setText("\u00b10.25\u2103");
            tolerance1.setText("0.5\u2103");
            tolerance2.setText("0.1\u2103");
        } else {
        	tempGroup.check(R.id.temp_unit_fahrenheit);
            accuracy1.setText("\u00b11\u2109");
            accuracy2.setText("\u00b10.5\u2109");
            tolerance1.setText("1\u2109");
            tolerance2.setText("0.1\u2109");
        }
        tempGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
            }
        });

        // Both helpers read the same stored control code. The radio group only distinguishes "1"
        // from everything else, while the selector looks the code up in controlValueMap; for
        // example, "137" checks accuracy1 and shows the label for key 137.
        setupTemperatureAccuracyUIRadioValue(currentDeviceDetail.getTemperatureAccuracy());
        setupTemperatureAccuracyUISelectorValue(currentDeviceDetail.getTemperatureAccuracy());
        // The listener maps the checked button back to "0" or "1" and passes it to
        // setupTemperatureAccuracyUIRadioValue, which re-selects the same button.
        accuracyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
				String value="0";
				if( accuracyGroup.getCheckedRadioButtonId()==R.id.temperature_accuracy2){
					value="1";
				}
				setupTemperatureAccuracyUIRadioValue(value);
			}
		});
        // The selector replaces the radio group only in heat mode on version 11.3 or later. Hiding
        // the group switches updateDeviceCloudOn to sending temperatureAccuracySelectorValue.
        if ("0".equals(currentDeviceDetail.getmDeviceSystemMode())&&currentVersion>=11.3) {
            showTemperatureAccuracySelector(true);
        } else {
            showTemperatureAccuracySelector(false);
        }
        
        // An empty stored tolerance is written back as "0" into the shared DeviceDetail, so
        // isDataSaved and the save request both treat tolerance1 as the stored state.
        String tolerance=currentDeviceDetail.getDisplayTolerance();
		if(!TextUtils.isEmpty(tolerance)){
			if("0".equals(tolerance)){
				toleranceGroup.check(R.id.tolerance1);
			}else{
				toleranceGroup.check(R.id.tolerance2);
			}
		}else{
			currentDeviceDetail.setDisplayTolerance("0");
			toleranceGroup.check(R.id.tolerance1);
		}
		
		toleranceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                saveBtn.setEnabled(!isDataSaved());
			}
		});

	            // The extra options are shown for the RT310 type or in demo mode. When they are
	            // hidden, their controls still take part in isDataSaved, and all but timezone and
	            // offset in the save.
	            if ((!TextUtils.isEmpty(currentDeviceDetail.getmDeviceTypeName())
	                    && "RT310".equals(currentDeviceDetail.getmDeviceTypeName()))||AccountManager.getInstance().isDemoMode()) {
	            	rt310OptionsLL.setVisibility(View.VISIBLE);
					setupDaylightSavingUI();
                    setupDelayStartUI();
                    setupSystemModeUI();
                   // The stored timezone string is parsed to whole hours, and the label is built
                   // from those hours.
                   setupTimezonesUI(Utils.parseInt(currentDeviceDetail.getFormatTimeZone()));
                   // When no offset is stored, "6" (the zero entry) is sent to the device at once,
                   // without waiting for save, and the label shows index 6.
                   if(TextUtils.isEmpty(currentDeviceDetail.getmDeviceTemperatureOffset())){
                       HashMap<String, String> attrMap = new HashMap<String, String>();
                       attrMap.put(DevAtr.DEV_TEMPERATURE_OFFSET, "6");
                       ServiceUtility.getInstance().updateDeviceParams(SettingsActivity.this, deviceId, attrMap);
                       setupTemperatureOffsetUI(6);
                   }else{
                       setupTemperatureOffsetUI(Utils.parseInt(currentDeviceDetail.getmDeviceTemperatureOffset()));
                   }
	            } else {
	            	rt310OptionsLL.setVisibility(View.GONE);
	            }
        saveBtn.setOnClickListener(this);
        // Disabled after all seeding; only a listener or a broadcast result can enable it.
        saveBtn.setEnabled(false);
	}

    /**
     * Example: 2 asks TimeZone for ids whose raw offset is 7,200,000 ms, joins their display names
     * with ", ", and prefixes "(GMT+2:00) "; -3 gives "(GMT-3:00) " and 0 gives "(GMT0) ". If no
     * ids match, currentTimezone is still updated but the label keeps its old text.
     */
    private void setupTimezonesUI(int currentTimezone) {
        this.currentTimezone=currentTimezone;
        
        String[] timeID= TimeZone.getAvailableIDs(currentTimezone * 60 * 60 * 1000);
        String timezoneText="";
        if(timeID.length> 0){
            for (String id : timeID) {
                String timezoneName= displayZones.get(id);
                if(timezoneName!=null&&!timezoneName.equals("")){
                    timezoneText+=timezoneName+", "; 
                }
            }
            if(!timezoneText.equals("")){
                // Drops the trailing ", " left by the loop; it is skipped when no id had a display
                // name.
                timezoneText = timezoneText.substring(0, timezoneText.lastIndexOf(", "));
            }
            if (currentTimezone != 0) {
                timezoneText = String.format("(GMT%s:00) ", currentTimezone > 0? "+" +  currentTimezone : currentTimezone) + timezoneText;
            } else {
                timezoneText = "(GMT0) " + timezoneText;
            }
            timezoneNamesTextView.setText(timezoneText);
        }
    }

    /**
     * Builds controlValueMap from the stored unit and firmware version. Any unit other than "1",
     * including empty, counts as Celsius here.
     */
    private void initControlList() {
        controlValueMap = new LinkedHashMap<Integer, String>();

        String[] values;
        boolean isC;

        if(!"1".equals(currentDeviceDetail.getDeviceTempUnit())){
            isC = true;
        }else{
            isC = false;
        }

	    final String Hysteresis25 = getString(R.string.Hysteresis_025C);
        final String Hysteresis5 = getString(R.string.Hysteresis_05C);
	    final String Hysteresis1C = getString(R.string.Hysteresis_1C);
	    final String Hysteresis15C = getString(R.string.Hysteresis_15C);
	    final String Hysteresis2C = getString(R.string.Hysteresis_2C);
	    final String Hysteresis05 = getString(R.string.Hysteresis_05F);
	    final String Hysteresis1 = getString(R.string.Hysteresis_1F);
	    final String Hysteresis2F = getString(R.string.Hysteresis_2F);
	    final String Hysteresis3F = getString(R.string.Hysteresis_3F);
	    final String Hysteresis4F = getString(R.string.Hysteresis_4F);



        if (!isC) {
            values = new String[] { Hysteresis05, Hysteresis1 };
        } else {
            values = new String[] { Hysteresis25, Hysteresis5 };
        }
        // Code 1 gets the finer base label and code 0 the coarser one, and they are inserted in
        // that order.
        controlValueMap.put(1, values[0]);
        controlValueMap.put(0, values[1]);

		// Re-parsed without the demo override, so the three extra hysteresis entries depend only
		// on the stored version being 11.6 or later.
		currentVersion=Utils.parseDouble(currentDeviceDetail.getmProcessorOldVersion());
		if (currentVersion>=11.6) {
			if (isC) {
				controlValueMap.put(2, Hysteresis1C);
				controlValueMap.put(3, Hysteresis15C);
				controlValueMap.put(4, Hysteresis2C);
			} else {
				controlValueMap.put(2, Hysteresis2F);
				controlValueMap.put(3, Hysteresis3F);
				controlValueMap.put(4, Hysteresis4F);

			}
		}

	    final String cycles_per_hour_6 = getString(R.string.cycles_per_hour_6);
	    final String cycles_per_hour_9 = getString(R.string.cycles_per_hour_9);

        values = new String[] {cycles_per_hour_6, cycles_per_hour_9};
        // Codes 134 and 137 are always present, whatever the unit or version.
        controlValueMap.put(134, values[0]);
        controlValueMap.put(137, values[1]);
    }
	
	/**
	 * Switches between the selector label and the accuracy radio group, using INVISIBLE so the
	 * layout does not shift. Showing the selector reveals delay start from 11.4; hiding it always
	 * hides delay start.
	 */
	private void showTemperatureAccuracySelector(boolean visible) {
        if (visible) {
            temperatureAccuracyNamesLL.setVisibility(View.VISIBLE);
            accuracyGroup.setVisibility(View.INVISIBLE);
            if(currentVersion>=11.4){
                delayStartLL.setVisibility(View.VISIBLE);
            }
        } else {
            temperatureAccuracyNamesLL.setVisibility(View.INVISIBLE);
            accuracyGroup.setVisibility(View.VISIBLE);
            delayStartLL.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * Only "1" selects accuracy2; every other code, including empty, null or a selector code such
	 * as "134", selects accuracy1.
	 */
	private void setupTemperatureAccuracyUIRadioValue(String controlcode) {
		if ( !TextUtils.isEmpty(controlcode)) {
			if("1".equals(controlcode)){
				accuracyGroup.check(R.id.temperature_accuracy2);
			}else{
				accuracyGroup.check(R.id.temperature_accuracy1);
			}
		}else{
			accuracyGroup.check(R.id.temperature_accuracy1);
		}
	}

    /**
     * Example: on a version below 11.6, code "3" has no map entry, so the value becomes "0" and
     * the label is cleared. An empty code sets "0" but leaves the label text unchanged.
     */
    private void setupTemperatureAccuracyUISelectorValue(String controlcode) {
        if ( !TextUtils.isEmpty(controlcode)) {
            String selectedText = controlValueMap.get(Utils.integerValueOf(controlcode));
            if (TextUtils.isEmpty(selectedText)) {
            	temperatureAccuracySelectorValue="0";
                temperatureAccuracyNamesTextView.setText("");
            } else {
				temperatureAccuracySelectorValue=controlcode;
                temperatureAccuracyNamesTextView.setText(selectedText);
            }
        }else{
        	temperatureAccuracySelectorValue="0";
        }
    }

    /**
     * Index 0 to 12 maps to -6 to +6 °F in 1° steps or -3.0 to +3.0 °C in 0.5° steps; index 8
     * shows "2℉" or "1.0℃". An index out of range is ignored, leaving currentCH1Offset and the
     * label unchanged.
     */
    private void setupTemperatureOffsetUI(int offset) {
        String[] values;

        if("1".equals(currentDeviceDetail.getDeviceTempUnit())){
            values =new String[] {"-6\u2109","-5\u2109","-4\u2109","-3\u2109","-2\u2109",
                                  "-1\u2109","0\u2109","1\u2109","2\u2109","3\u2109",
                                  "4\u2109","5\u2109","6\u2109"};
        }else{
            values =new String[] {"-3.0\u2103","-2.5\u2103","-2.0\u2103"
                                  ,"-1.5\u2103","-1.0\u2103","-0.5\u2103",
                                  "0\u2103","0.5\u2103","1.0\u2103","1.5\u2103",
                                  "2.0\u2103","2.5\u2103","3.0\u2103"};
        }
        if (offset < 0 || offset >= values.length) {
            return;
        }
        this.currentCH1Offset=offset;
        temperatureOffsetNamesTextView.setText(values[offset]);
    }
	
	/**
	 * The encoding is inverted: a stored "0" checks the toggle and "1" unchecks it. Any other
	 * value leaves the toggle in its layout state.
	 */
	private void setupDaylightSavingUI(){
		
		if(!TextUtils.isEmpty(currentDeviceDetail.getmDeviceDaySaveTime())){
			if("0".equals(currentDeviceDetail.getmDeviceDaySaveTime())){
				daylightSavingRadioButton.setChecked(true);
			}else if("1".equals(currentDeviceDetail.getmDeviceDaySaveTime())){
				daylightSavingRadioButton.setChecked(false);
			}
		}
		daylightSavingRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBtn.setEnabled(!isDataSaved());
               
            }
        });
	}

    /**
     * A stored "1" checks the toggle and "0" unchecks it; other values leave it as laid out.
     */
    private void setupDelayStartUI() {
        if (!TextUtils.isEmpty(currentDeviceDetail.getmDeviceDelayStart())) {
            if ("1".equals(currentDeviceDetail.getmDeviceDelayStart())) {
                delayStartButton.setChecked(true);
            } else if ("0".equals(currentDeviceDetail.getmDeviceDelayStart())) {
                delayStartButton.setChecked(false);
            }
        }
        delayStartButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                delayStartAlertDialog();
            }
        });
    }
    
    /**
     * Turning the toggle on asks for confirmation. The negative button, labelled OK, keeps it on;
     * the positive button, labelled cancel, unchecks it, which re-enters this method through the
     * else branch and refreshes the save state.
     */
    private void delayStartAlertDialog() {
        if (delayStartButton.isChecked()) {
             
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            builder.setMessage(getResources().getString(R.string.turns_on_optimized_start_function_message))
            .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                     saveBtn.setEnabled(!isDataSaved());
                     dialog.dismiss();
                 }
             })
            .setPositiveButton(getResources().getString(R.string.add_dev_cancel_btn), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                     dialog.dismiss();
                     delayStartButton.setChecked(false);
                 }
             }).show();
        }else{
            saveBtn.setEnabled(!isDataSaved());
        }
    }
	       
	    /**
	     * A stored "1" selects cool; anything else selects heat. From version 11.3, switching mode
	     * also swaps the accuracy selector and radio group, so heat shows the selector.
	     */
	    private void setupSystemModeUI(){
	    	
	    	if( "1".equals(currentDeviceDetail.getmDeviceSystemMode())){
	    		modeGroup.check(R.id.mode_state_cool);
	    		
	    	}else {
	    		modeGroup.check(R.id.mode_state_heat);
	    	}
	    	modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    		
	    		@Override
	    		public void onCheckedChanged(RadioGroup group, int checkedId) {
	    		    saveBtn.setEnabled(!isDataSaved());
	    		    if(currentVersion>=11.3){
	    		        boolean isHeat = modeGroup.getCheckedRadioButtonId() == R.id.mode_state_heat;
	                    showTemperatureAccuracySelector(isHeat);
	    		    }
	    		}
	    	});
	    } 
	    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_button:
			// The stored user id defaults to "0" when none is saved.
			deleteAccount(Utils.parseInt(fileUtils.getString(Constants.USER_ID, "0")));
			break;
		case R.id.save_button:
		    updateDeviceCloudOn();
			break;
		case R.id.header_img_backbutton:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Compares each control with DeviceDetail. Most checks only flag a mismatch against an
	 * explicit "0" or "1", so an empty or unknown stored value counts as saved. The selector value
	 * is not compared, which is why the CONTROL_KEY broadcast enables save directly.
	 */
	private boolean isDataSaved() {
	    
	    boolean isHourFormatSaved = true;
	    boolean isTempUnitSaved = true;
	    boolean isDaylightSavingSaved = true;
        boolean isDelayStartSaved = true;
	    boolean isSystemModeSaved = true;
	    boolean isAccuracySaved = true;
	    boolean isToleranceSaved = true;
        boolean isTimeZoneSaved = true;
        boolean isCH1OffsetSaved =true;

	    if( (clockGroup.getCheckedRadioButtonId() == R.id.clockState12 && !"0".equals(currentDeviceDetail.getHourFormat())) ||
	    	    ( clockGroup.getCheckedRadioButtonId() == R.id.clockState24 && !"1".equals(currentDeviceDetail.getHourFormat()))) {
	    	isHourFormatSaved= false;
	    }
	    
	    if(( tempGroup.getCheckedRadioButtonId() == R.id.temp_unit_celsius && !"0".equals(currentDeviceDetail.getDeviceTempUnit()) ) ||
	    	    ( tempGroup.getCheckedRadioButtonId() ==  R.id.temp_unit_fahrenheit && "0".equals(currentDeviceDetail.getDeviceTempUnit()))) {
	    	isTempUnitSaved =false;
	    }
	    
	    // Uses daylight saving's inverted encoding: checked is unsaved only when "1" is stored.
	    if(( daylightSavingRadioButton.isChecked() && "1".equals(currentDeviceDetail.getmDeviceDaySaveTime()) ) ||
	    	    ( !daylightSavingRadioButton.isChecked() && "0".equals(currentDeviceDetail.getmDeviceDaySaveTime()))) {
	        isDaylightSavingSaved=false;
	    }
        if(( delayStartButton.isChecked() && "0".equals(currentDeviceDetail.getmDeviceDelayStart()) ) ||
                ( !delayStartButton.isChecked() && "1".equals(currentDeviceDetail.getmDeviceDelayStart()))) {
            isDelayStartSaved=false;
        }
	    
	    if(( modeGroup.getCheckedRadioButtonId() == R.id.mode_state_cool && "0".equals(currentDeviceDetail.getmDeviceSystemMode())) ||
	    	    ( modeGroup.getCheckedRadioButtonId() == R.id.mode_state_heat && "1".equals(currentDeviceDetail.getmDeviceSystemMode())) ){
	        isSystemModeSaved=false;
	    }
	    if(( accuracyGroup.getCheckedRadioButtonId() == R.id.temperature_accuracy1 && "1".equals(currentDeviceDetail.getTemperatureAccuracy())) ||
	    	    (accuracyGroup.getCheckedRadioButtonId() == R.id.temperature_accuracy2 && "0".equals(currentDeviceDetail.getTemperatureAccuracy()))){
	            isAccuracySaved=false;
	    }
	    
	    if(( toleranceGroup.getCheckedRadioButtonId() == R.id.tolerance1 && "1".equals(currentDeviceDetail.getDisplayTolerance()) ) ||
	    	    ( toleranceGroup.getCheckedRadioButtonId() == R.id.tolerance2 && "0".equals(currentDeviceDetail.getDisplayTolerance()))) {
	    	isToleranceSaved=false;
	    }

        // Plain string equality: currentTimezone 2 matches a stored "2", while an empty stored
        // value always counts as unsaved.
        if(!String.valueOf(currentTimezone).equals(currentDeviceDetail.getFormatTimeZone())){
            isTimeZoneSaved = false;
        }

        if(!String.valueOf(currentCH1Offset).equals(currentDeviceDetail.getmDeviceTemperatureOffset())){
            isCH1OffsetSaved=false;
        }
	    
	    return isHourFormatSaved&&isTempUnitSaved&&isSystemModeSaved&&isDaylightSavingSaved&&isDelayStartSaved&&isAccuracySaved&&isToleranceSaved&&isTimeZoneSaved&&isCH1OffsetSaved;
	}
	
	/**
	 * Puts only changed values into attrMap. For hour format, tolerance, unit, daylight saving,
	 * delay start and system mode, a change is sent only when the stored value is non-empty;
	 * accuracy, timezone and offset use their own conditions below.
	 */
	private void updateDeviceCloudOn(){
		
		final HashMap<String, String> attrMap = new HashMap<String, String>();
		final String clockMode;
		if (clockGroup.getCheckedRadioButtonId() == R.id.clockState12) {
			clockMode = "0";
		}else{
			clockMode = "1";
		}
		if (!TextUtils.isEmpty(currentDeviceDetail.getHourFormat())&&!clockMode.equals(currentDeviceDetail.getHourFormat())) {
				attrMap.put(DevAtr.DEVICE_HOUR_FORMAT, clockMode);
		}
		
		final String tempAccuranceValue;
		// The accuracy value comes from whichever control is visible: the radio group gives "0" or
		// "1", and the selector gives a control code such as "134".
		if(accuracyGroup.getVisibility()==View.VISIBLE){
			if(accuracyGroup.getCheckedRadioButtonId() == R.id.temperature_accuracy1){
				tempAccuranceValue = "0";
			}else{
				tempAccuranceValue = "1";
			}
		}else{
			tempAccuranceValue=temperatureAccuracySelectorValue;
		}
		
		if(!currentDeviceDetail.getTemperatureAccuracy().equals(tempAccuranceValue)){
			attrMap.put(DevAtr.DEV_TEMP_ACCURANCE, tempAccuranceValue);
		}
		
		final String tempToleranceMode;
		if (toleranceGroup.getCheckedRadioButtonId() == R.id.tolerance1) {
			tempToleranceMode = "0";
		}else{
			tempToleranceMode = "1";
		}
		if (!TextUtils.isEmpty(currentDeviceDetail.getDisplayTolerance())&&!tempToleranceMode.equals(currentDeviceDetail.getDisplayTolerance())) {
				attrMap.put(DevAtr.DEV_DISPLAY_TOLERANCE, tempToleranceMode);
		}
		
		final String tempMode;
		if (tempGroup.getCheckedRadioButtonId() ==  R.id.temp_unit_celsius) {
			tempMode = "0";
		}else{
			tempMode = "1";
		}
		if (!TextUtils.isEmpty(currentDeviceDetail.getDeviceTempUnit())&&!tempMode.equals(currentDeviceDetail.getDeviceTempUnit())) {
				attrMap.put(DevAtr.DEVICE_TEMP_UNIT, tempMode);
		}
		
	        final String daylightSaving;
			if(daylightSavingRadioButton.isChecked()){
				daylightSaving="0";
			}else{
				daylightSaving="1";
			}
			
			if(!TextUtils.isEmpty(currentDeviceDetail.getmDeviceDaySaveTime())&&!daylightSaving.equals(currentDeviceDetail.getmDeviceDaySaveTime())){
				attrMap.put(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME, daylightSaving);
			}

        final String delayStartSaving;
        if (delayStartButton.isChecked()) {
            delayStartSaving = "1";
        }else{
            delayStartSaving = "0";
        }

        if (!TextUtils.isEmpty(currentDeviceDetail.getmDeviceDelayStart())&&!delayStartSaving.equals(currentDeviceDetail.getmDeviceDelayStart())) {
            attrMap.put(DevAtr.DEVICE_DELAY_START, delayStartSaving);
        }
			final String systemMode;
			if(modeGroup.getCheckedRadioButtonId() == R.id.mode_state_cool){
				systemMode="1";
			}else{
				systemMode="0";
			}
			if(!TextUtils.isEmpty(currentDeviceDetail.getmDeviceSystemMode())&&!systemMode.equals(currentDeviceDetail.getmDeviceSystemMode())){
				attrMap.put(DevAtr.DEVICE_SYSTEM_MODE, systemMode);
			}
				
				// The old format value is kept so onDeviceFailed can restore it. The format is
				// written before getmDeviceTimeZone is read, so the sent value is whatever
				// DeviceDetail reports after that write.
				final String storedTimeZone = currentDeviceDetail.getFormatTimeZone();
				if(rt310OptionsLL.getVisibility() == View.VISIBLE && !String.valueOf(currentTimezone).equals(currentDeviceDetail.getFormatTimeZone())){
					currentDeviceDetail.setFormatTimeZone(String.valueOf(currentTimezone));
					attrMap.put(DevAtr.DEVICE_TIME_ZONE, currentDeviceDetail.getmDeviceTimeZone());
				}

                // The offset is sent as its index string, for example "6" for zero.
                if(rt310OptionsLL.getVisibility() == View.VISIBLE && !String.valueOf(currentCH1Offset).equals(currentDeviceDetail.getmDeviceTemperatureOffset())){
                    attrMap.put(DevAtr.DEV_TEMPERATURE_OFFSET, String.valueOf(currentCH1Offset));
                }

		// Every UI value is copied into the shared DeviceDetail once the request succeeds, or
		// at once in demo mode. The offset is the one value that is not copied back.
		final Runnable keepEdits = new Runnable() {
			@Override
			public void run() {
		currentDeviceDetail.setHourFormat(clockMode);
		currentDeviceDetail.setDeviceTempUnit(tempMode);
		currentDeviceDetail.setmDeviceSystemMode(systemMode);
		currentDeviceDetail.setmDeviceDaySaveTime(daylightSaving);
        currentDeviceDetail.setDisplayTolerance(tempToleranceMode);
        currentDeviceDetail.setTemperatureAccuracy(tempAccuranceValue);
        currentDeviceDetail.setmDeviceDelayStart(delayStartSaving);
			}
		};
		// Demo mode applies the edits at once; the request below is still issued.
		if(AccountManager.getInstance().isDemoMode()){
			keepEdits.run();
		}
				// The Celsius preference is written before the request and is not rolled back on
				// failure.
				fileUtils.setBoolean(Constants.IS_CELSIUS, "0".equals(tempMode) ? true : false);
				
				// The request is sent even when attrMap is empty, for example after a change that
				// isDataSaved flagged but this method did not add.
				startProgressBar(null);
				
				DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, attrMap,
						new DeviceManager.UIDeviceListener() {

							@Override
							public void onDeviceSuccess(SalusDevice salusDevice) {
								keepEdits.run();
								stopProgressBar();
								navigateBack();
							}

							@Override
							public void onDeviceFailed(PrettyWellevelError error) {
								// Only the timezone format is restored on failure; the other
								// fields were never copied, since keepEdits runs only on success
								// or in demo mode.
								if (attrMap.containsKey(DevAtr.DEVICE_TIME_ZONE)) {
									currentDeviceDetail.setFormatTimeZone(storedTimeZone);
								}
								stopProgressBar();
                                CommonUtils.showToast(error.getPrettyMessage());
							}
						});
				
		// In demo mode the screen closes without waiting for the request callbacks.
		if(AccountManager.getInstance().isDemoMode()){
		    stopProgressBar();
		    navigateBack();
		}	
	    }
	
	
	
		
	/**
	 * Each call replaces progressHUD, so stopProgressBar dismisses only the most recently shown
	 * dialog.
	 */
	private void startProgressBar(String desc) {
		progressHUD = ProgressHUD.dialog(this, desc, true,  false);
        progressHUD.setCancelable(false);
        progressHUD.show();

	}

	private void stopProgressBar() {

		if(progressHUD != null)
			progressHUD.dismiss();
	}
	
	private ProgressHUD progressHUD;

	/**
	 * If the flow came from adding a device, the flag is cleared and HeatingActivity is opened
	 * before this screen finishes.
	 */
	private void navigateBack(){
        if (SalusRT310Application.isAddDevice) {
            SalusRT310Application.isAddDevice = false;
            ActivityUtils.newActivity(this, HeatingActivity.class);
        }
		finish();
	}
	
	@Override
	public void onBackPressed() {
	    // An enabled save button stands for unsaved changes, so a prompt is shown instead of
	    // leaving.
	    if(saveBtn.isEnabled()){
	        saveAlertDialog();
	    }else{
	        if (SalusRT310Application.isAddDevice) {
	            SalusRT310Application.isAddDevice = false;
	            ActivityUtils.newActivity(this, HeatingActivity.class);
	        }
	        finish();
	    }
	};
	
/**
 * The negative button, labelled yes, leaves without saving through navigateBack; the positive
 * button, labelled no, only closes the dialog.
 */
private void saveAlertDialog(){
        
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setMessage(getResources().getString(R.string.holiday_alert_save_msg))
        .setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                 navigateBack();
                 dialog.dismiss();
             }
         })
        .setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                 dialog.dismiss();
             }
         }).show();
     }
	


	/**
	 * Each extra key is handled independently, and -1000 serves as the default marking an absent
	 * value. A control code updates both the selector and the radio group and enables save
	 * unconditionally, since isDataSaved ignores the selector value.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent receiverIntent) {

            if (receiverIntent.hasExtra("TIMEZONE_KEY")) {
                if (receiverIntent.getExtras().getInt("TIMEZONE_KEY", -1000) != -1000) {
                    int time_zone = receiverIntent.getExtras().getInt("TIMEZONE_KEY");
                    setupTimezonesUI(time_zone);
                    saveBtn.setEnabled(!isDataSaved());
                }
            }
            if (receiverIntent.hasExtra("TEMPERATUREOFFSET_KEY")) {
                if (receiverIntent.getExtras().getInt("TEMPERATUREOFFSET_KEY", -1000) != -1000) {
                    int temperature_offset = receiverIntent.getExtras().getInt("TEMPERATUREOFFSET_KEY");
                    setupTemperatureOffsetUI(temperature_offset);
                    saveBtn.setEnabled(!isDataSaved());
                }
            }

            if (receiverIntent.hasExtra("CONTROL_KEY")) {
                if (receiverIntent.getExtras().getInt("CONTROL_KEY", -1000) != -1000) {
                    // Converted to a string so it can be looked up in controlValueMap and compared
                    // with stored codes.
                    String control = String.valueOf(receiverIntent.getExtras().getInt("CONTROL_KEY"));
                    setupTemperatureAccuracyUISelectorValue(control);
                    setupTemperatureAccuracyUIRadioValue(control);
                    saveBtn.setEnabled(true);
                }
            }
        }
    };
	
/**
 * Moves the second view up 200 px while fading it to 0.4 alpha over 550 ms, then moves the first
 * view down 500 px while fading it out over 750 ms.
 */
private void animateSampleOne(View buttonToAnimate, View viewToTransformAndAlpha) {
        
        // Declare single animations
        PropertyAction moveUpAction = PropertyAction.newPropertyAction(viewToTransformAndAlpha)
                .interpolator(new DecelerateInterpolator())
                .translationY(-200.0f)
                .duration(550)
                .alpha(0.4f)
                .build();
        PropertyAction moveDownAction = PropertyAction.newPropertyAction(buttonToAnimate)
                .translationY(500.0f)
                .duration(750)
                .alpha(0.0f)
                .build();
        
        // Play the animation
        Player.init()
        .animate(moveUpAction)
        .then()
        .animate(moveDownAction)
        .play();
    }

/**
 * Sends only the unit attribute through SalusModel. Both callbacks just stop the progress dialog
 * and leave DeviceDetail and the controls unchanged.
 */
public void deviceTempUnit(String tempUnit){
	startProgressBar("Temp Unit ...");
	SalusModel.DeviceUpdateCallback deviceUpdateCallback = new SalusModel.DeviceUpdateCallback() {
		
		@Override
		public void onUpdateSuccessful() {
			stopProgressBar();
		}
		
		@Override
		public void onUpdateFailure(WellevelError error) {
			stopProgressBar();
			
		}
	};
	HashMap<String, String> deviceMap = new HashMap<String, String>();
	deviceMap.put(DevAtr.DEVICE_TEMP_UNIT, tempUnit);
	SalusModel.updateDeviceData(deviceUpdateCallback, deviceMap, deviceId, this);
}

/**
 * On success, LoginActivity replaces this screen. On error, the base ErrorCallback handling runs
 * first, then the progress dialog is stopped and the message is shown as a toast.
 */
public void deleteAccount(int userID){
	startProgressBar("Delete user account...");
    SalusModel.getAccountMgmt().deleteAccount(userID, new DeleteAccountSuccessCallback() {
        @Override
        public void onResponse(ReturnCodeResponse response) {
            stopProgressBar();
            ActivityUtils.newCloseActivity(SettingsActivity.this, LoginActivity.class);
        }
    }, new ErrorCallback(this){
        @Override
        public void onResponse(WellevelError error) {
            super.onResponse(error);
            stopProgressBar();
            CommonUtils.showToast(error.getMessage());
        }
    });
    
}
}
