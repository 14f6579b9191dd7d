/*
 * Shows the account's thermostat devices in a list and keeps it current by polling the device
 * manager 8 seconds after each answer while the screen is in front. The activity registers itself
 * as the manager's list listener in onResume. Each poll calls fetchInitialFullDeviceList, and the
 * success or failure callback schedules the next one, so the loop runs only while isStartTimer
 * stays true. Rename, delete and firmware-update actions stop polling first and restart it once
 * the user or the server answers. After each successful load, the list is checked for
 * energy-saving timeouts, missing version data and pending firmware updates, and any changes are
 * pushed back through ServiceUtility; demo mode skips the network and shows the manager's demo
 * data instead.
 */
package com.telletia.rt310i.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.adapter.DeviceListAdapter2;
import com.telletia.attribute.DevAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

/**
 * Implements the list listener so DeviceManager can hand it each fetched device list; the
 * registration lasts from onResume to onPause.
 */
public class DeviceListActivity extends Activity implements
        DeviceManager.UIDeviceListListener
{
    /**
     * Used both as the log tag and as the Volley request tag for the firmware trigger.
     */
    private static final String TAG = DeviceListActivity.class
            .getCanonicalName();
    private ListView devicesListView;
    private DeviceListAdapter2 deviceListAdapter;
    private RelativeLayout addDeviceButton;
    private LinearLayout backButton;
    private AccountManager accManager;
    private FileUtils fileUtils;
    private DeviceManager devManager;
    private ProgressHUD progressDialog;
    private boolean isDeviceLoaded = false;
    /**
     * Starts true and is cleared the first time the firmware alert is shown, so that alert appears
     * at most once per activity instance.
     */
    private boolean isUpdateAlert = true;
    /**
     * Gate for the polling loop: stopUpdateTimer clears it and startUpdateTimer does nothing while
     * it is false, so every path that resumes polling sets it to true first; the posted runnable
     * also rechecks it before fetching.
     */
    private boolean isStartTimer = true;
    /**
     * Set in onStart so the first poll after the screen becomes visible is posted with no delay;
     * startUpdateTimer clears it after that one use.
     */
    private boolean isOnStart = false;
    /*This url is used to update firmware version*/
    private static final String OTA_UPDATE_URL = "https://thermostat-cloud.example/ota_iphone/trigger.php";
    /**
     * Delay between one list answer and the next fetch; polling is not on a fixed clock, since
     * each reschedule happens in the list callbacks.
     */
    private static final int UPDATE_DEVICE_LIST_MILLIS = 8000;//8000 milliseconds
    /**
     * The list passed to the adapter in initUI; code here only changes it in place (clear, addAll,
     * remove) and follows each change with notifyDataSetChanged.
     */
    private ArrayList<DeviceDetail> salusDeviceList = new ArrayList<DeviceDetail>();
    private Handler handler = new Handler();
    private Timer devTimer;
    /**
     * The pending poll, or null when none is scheduled; kept so it can be removed from
     * updateHandler before a new one is posted, which keeps at most one poll queued.
     */
    private Runnable updateRunnable;
    private Handler updateHandler = new Handler();
    /**
     * Id of the device whose firmware update the server accepted, or -1 for none; the next
     * successful list load that contains it runs the offset follow-up and resets it to -1.
     */
    private int selectedUpdateDeviceID =-1;
    /**
     * Listener for a pending rename; held in a field so a new rename can unregister the old one
     * and onPause can remove it.
     */
    private DeviceManager.UIDeviceListener editDeviceListener;
    /**
     * Makes checkVersionProperty act only once per onStart, since it is called on every successful
     * poll and would otherwise resend reboot and refresh requests every 8 seconds.
     */
    private boolean versionPropertyAfterCheck = false;

    /**
     * Replaces the rows with the manager's demo devices after asking it to rebuild them, then
     * hides the loading overlay that initUI may have shown for an empty list.
     */
    private void setDemoListData()
    {

        salusDeviceList.clear();
        devManager.loadDemoData(); //Reload demo data in Device Manager
        salusDeviceList.addAll(devManager.getDeviceDetailList());
        deviceListAdapter.notifyDataSetChanged();

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

    }

    /**
     * Handles each polled list: it stores the list in DeviceManager, rebuilds the rows from
     * SalusModel's RT310 list, runs the energy-saving and version checks and schedules the next
     * poll. In demo mode the callback does nothing at all, so no next poll is scheduled from here.
     */
    @Override
    public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList)
    {
        if (!accManager.isDemoMode())
        {
            devManager.updateDeviceLists(deviceList);
            deviceListAdapter.clearDevices(); //clear existing data in adapter
            // The local list is cleared rather than merged, so a device no longer in SalusModel's
            // list loses its row.
            salusDeviceList.clear();
            salusDeviceList.addAll(SalusModel.getRT310DevicesList());
            deviceListAdapter.notifyDataSetChanged();
            // Both checks run after the rows are rebuilt because they scan salusDeviceList.
            checkS00();
            checkVersionProperty();
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            isDeviceLoaded = true;
            // Only online devices count; the first one needing processor or radio firmware shows
            // the alert and ends the scan, and clearing isUpdateAlert first stops later polls from
            // showing it again.
            if (isUpdateAlert)
            {
                for (DeviceDetail deviceDetail : salusDeviceList)
                {
                    if (deviceDetail.isDeviceOnline())
                    {
                        if (TemperatureUtils.needsUpdateProcessorFirmware(deviceDetail) || TemperatureUtils.needsUpdateRadioFirmware(deviceDetail))
                        {
                            isUpdateAlert = false;
                            updateFirmwareAlert();
                            break;
                        }

                    }
                }

            }

            // Follow-up for a device whose firmware update succeeded: once it shows up in a
            // fetched list, the marker is cleared so this runs once. A processor version parsing
            // to 11.1 or more, such as "11.1", with an empty temperature offset sends offset "6";
            // "11.0" sends nothing.
            for(int i = 0; i < salusDeviceList.size(); i++){
                if (salusDeviceList.get(i).getmDeviceId() == selectedUpdateDeviceID){
                    selectedUpdateDeviceID = -1;
                    DeviceDetail currentDeviceDetail = salusDeviceList.get(i);
                    if (Utils.parseDouble(currentDeviceDetail.getmProcessorOldVersion())>= 11.1 && TextUtils.isEmpty(currentDeviceDetail.getmDeviceTemperatureOffset())){
                        HashMap<String, String> attrMap = new HashMap<>();
                        attrMap.put(DevAtr.DEV_TEMPERATURE_OFFSET, "6");
                        ServiceUtility.getInstance().updateDeviceParams(this, currentDeviceDetail.getmDeviceId(), attrMap);
                    }
                }
            }

            // Schedules the next poll 8 seconds out; nothing is scheduled if a dialog or update
            // stopped polling in the meantime, because isStartTimer is then false.
            startUpdateTimer();

        }
    }

    /**
     * Logs the error and hides the overlay, and shows the error text unless the code is 2000;
     * polling continues either way.
     */
    @Override
    public void onDeviceListFailed(PrettyWellevelError error)
    {
        // Handle invalid response
        Logger.e(TAG,
                "Login failure : " + error.getErrorCode() + " "
                        + error.getErrorMessage());
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        if (error.getErrorCode() != 2000)
        {
            // Toast to show the error message
            CommonUtils.showToast(error.getPrettyMessage());
        }

        // On error also start the timer
        startUpdateTimer();

    }

    /**
     * Asks the server to push firmware to one device with a GET request carrying the session token
     * and device id. Polling stops while the request is out, and both the response and error paths
     * remove the device id from SalusRT310Application.isDevUpdate and restart polling.
     */
    public void updateDeviceFirmware(final String deviceId)
    {
        stopUpdateTimer();

        final String userSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        String url = OTA_UPDATE_URL + "?secToken=" + userSecToken + "&devId="
                + deviceId;

        StringRequest req = new StringRequest(url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        SalusRT310Application.isDevUpdate.remove(Utils
                                .integerValueOf(deviceId));
                        // A plain "error" body means failure; any other body counts as success and
                        // sets selectedUpdateDeviceID for the follow-up in onDeviceListSuccess.
                        if ("error".equals(response))
                        {
                            // Toast here, onFailure
                            CommonUtils.showToast(getString(R.string.mng_dev_dialog_update_failed_msg));
                            Logger.e("Firmware update failed");
                        }
                        else
                        {
                            // Toast here, onSuccess
                            selectedUpdateDeviceID = Utils.integerValueOf(deviceId);
                            CommonUtils.showToast(getString(R.string.mng_dev_firm_updated));
                            Logger.d("Firmware update success: " + response);
                        }
                        // The flag is set before the call because stopUpdateTimer cleared it when
                        // the request was sent.
                        isStartTimer = true;
                        startUpdateTimer();
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Toast here, maybe slow/no internet
                SalusRT310Application.isDevUpdate.remove(Utils
                        .integerValueOf(deviceId));
                CommonUtils.showToast(getString(R.string.mng_dev_dialog_update_failed_msg));
                Logger.e("Firmware update failed: " + error.getLocalizedMessage());
                isStartTimer = true;
                startUpdateTimer();
            }
        });

        // The firmware trigger uses its own timeout and retry count from Constants instead of
        // Volley's defaults, keeping the default backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(
                Constants.FIRMWARE_UPGRADE_TIMEOUT_MS,
                Constants.FIRMWARE_UPGRADE_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Cancel with TAG
        SalusRT310Application.getInstance().addToRequestQueue(req, TAG);

    }

    /**
     * Shows a rename dialog prefilled with the current name, with polling stopped until it closes.
     * A valid name is sent through ServiceUtility, and the reply arrives at a one-off
     * UIDeviceListener registered with DeviceManager.
     */
    public void editDeviceName(final int deviceId, String deviceName)
    {
        stopUpdateTimer();
        final EditText devName = new EditText(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(10, 0, 10, 0);
        devName.setLayoutParams(lp);
        layout.setPadding(25, 0, 25, 0);

        devName.setHint(getResources().getString(R.string.mng_dev_dialog_edit_hint));
        layout.addView(devName);

        // A null or empty name leaves the field blank so the hint shows.
        if (TextUtils.isEmpty(deviceName))
            devName.setText("");
        else
            devName.setText(deviceName);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.mng_dev_dialog_edit_hint));
        alertDialog.setMessage(getResources().getString(R.string.name_this_device));

        alertDialog.setView(layout);
        // Not cancelable, so only Save or Cancel can close it. Cancel and a refused name restart
        // polling at once, and a sent name restarts it only after the server replies.
        alertDialog.setCancelable(false);

        // Save the new device name
        alertDialog.setPositiveButton(getResources().getString(R.string.btn_save),
                new DialogInterface.OnClickListener()
                {

                    public void onClick(final DialogInterface dialog, int which)
                    {
                        // Names are checked here before sending: an empty one is refused, and so
                        // is one over 11 characters, so "Living room" (11) passes and "Living
                        // rooms" (12) does not; both refusals restart polling.
                        if (SalusUtil.fieldIsEmpty(devName))
                        {
                            CommonUtils.showToast(R.string.valid_add_name); // Please add device name.
                            isStartTimer = true;
                            startUpdateTimer();
                        }
                        else if (devName.length() > 11)
                        {
                            CommonUtils.showToast(R.string.valid_dev_name_length);
                            isStartTimer = true;
                            startUpdateTimer();
                        }
                        else
                        {
                            HashMap<String, String> updateName = new HashMap<String, String>();
                            updateName.put(DevAtr.DEVICE_DESC, devName.getText().toString());
                            // Any listener left from an earlier rename is removed first, so it
                            // does not stay registered beside the new one.
                            if (editDeviceListener != null)
                            {
                                devManager.unregisterUIListener(editDeviceListener);
                            }

                            // Each callback unregisters the listener first, so it handles a single
                            // reply; on success the description from the server is copied into
                            // every row with that device id before the list is redrawn.
                            editDeviceListener = new DeviceManager.UIDeviceListener()
                            {
                                @Override
                                public void onDeviceSuccess(SalusDevice device)
                                {
                                    devManager.unregisterUIListener(editDeviceListener);
                                    CommonUtils.showToast(getString(R.string.generic_success_message));
                                    for (int i = 0; i < salusDeviceList.size(); i++)
                                    {
                                        if (salusDeviceList.get(i).getmDeviceId() == device
                                                .getDeviceDetail()
                                                .getmDeviceId())
                                        {
                                            salusDeviceList.get(i).setmDeviceDesc(device
                                                    .getDeviceDetail()
                                                    .getmDeviceDesc());
                                        }
                                    }
                                    deviceListAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                    isStartTimer = true;
                                    startUpdateTimer();
                                }

                                @Override
                                public void onDeviceFailed(PrettyWellevelError error)
                                {
                                    devManager.unregisterUIListener(editDeviceListener);
                                    CommonUtils.showToast(error.getPrettyMessage());
                                    dialog.dismiss();
                                    isStartTimer = true;
                                    startUpdateTimer();
                                }
                            };
                            devManager.registerUIListener(editDeviceListener);
                            startUpdateDeviceService(deviceId, updateName);

                        }
                    }
                });

        // Cancel renaming
        alertDialog.setNegativeButton(getResources().getString(R.string.add_dev_cancel_btn),
                new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        isStartTimer = true;
                        startUpdateTimer();
                    }
                });
        alertDialog.show();
    }

    /**
     * Shared by rename, the energy-saving check and the version check, so all three reach
     * ServiceUtility.updateDeviceParams with this activity as context.
     */
    private void startUpdateDeviceService(int deviceId,
                                          HashMap<String, String> updateName)
    {
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId,
                updateName);
    }

    /**
     * Asks for confirmation with polling stopped. On Yes, DeviceManager removes the device and the
     * callback drops the matching row; success, failure and No each restart polling.
     */
    public void deleteDevice(final Integer deviceId)
    {
        stopUpdateTimer();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getResources().getString(R.string.mng_dev_dialog_delete_msg));

        alert.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        isStartTimer = true;
                        startUpdateTimer();
                    }
                });

                   /*
                    * AlertDialog for Yes event
                    */
        alert.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, int which)
                    {
                        DeviceManager
                                .getInstance()
                                .removeDevice(
                                        deviceId,
                                        new DeviceManager.UIDeviceDeleteListener()
                                        {
                                            @Override
                                            public void onDeviceDeleteSuccess(Integer deviceId)
                                            {
                                                for (int i = 0; i < salusDeviceList
                                                        .size(); i++)
                                                {
                                                    // The callback's Integer is compared by intValue
                                                    // with each row id, and the loop stops at the first
                                                    // match, so only one row is removed.
                                                    if (salusDeviceList.get(i).getmDeviceId() == deviceId.intValue())
                                                    {
                                                        salusDeviceList.remove(i);
                                                        break;
                                                    }
                                                }

                                                deviceListAdapter.notifyDataSetChanged();
                                                CommonUtils.showToast(getString(R.string.generic_success_message));
                                                isStartTimer = true;
                                                startUpdateTimer();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onDeviceDeleteFailed(
                                                    PrettyWellevelError error)
                                            {
                                                CommonUtils.showToast(error
                                                        .getPrettyMessage());
                                                // Call the device update timer
                                                isStartTimer = true;
                                                startUpdateTimer();
                                                dialog.dismiss();
                                            }
                                        });

                    }
                });

         /* Showing Alert Message */
        alert.show();

    }

    /**
     * Managers and the progress overlay are set up before initUI, which reads accManager and may
     * show the overlay; initUI must run before initListeners because the listeners attach to views
     * it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        fileUtils = SalusRT310Application.getFileUtilInstance();
        progressDialog = ProgressHUD.dialog(this, null, true, false);
        accManager = AccountManager.getInstance();
        devManager = DeviceManager.getInstance();
        initUI();
        initListeners();

    }

    /**
     * Each start resets the once-only version check and stores -1 under the overview device id in
     * FileUtils before choosing demo data or live polling.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        isOnStart = true;
        versionPropertyAfterCheck = false;
        fileUtils.setInt(Constants.OVERVIEW_DEVICE_ID, -1);

        if (accManager.isDemoMode())
        {
            // A non-null runnable means live polling was scheduled earlier; it is cancelled and
            // the adapter's devices cleared before demo data loads.
            if (updateRunnable != null)
            {
                deviceListAdapter.clearDevices();
                stopUpdateTimer();
            }

            setDemoListData();

        }
        else
        {
            // isOnStart is true here, so this first poll runs at once instead of after 8 seconds.
            isStartTimer = true;
            startUpdateTimer();
        }
    }

    /**
     * Registers as list listener each time the screen resumes; onPause undoes it. Demo mode hides
     * and disables the add button, and live mode resets the application-wide deviceId to -1.
     */
    @Override
    protected void onResume()
    {

        super.onResume();
        devManager.registerUIListener(this);
        if (accManager.isDemoMode())
        {
            addDeviceButton.setEnabled(false);
            addDeviceButton.setVisibility(View.GONE);

        }
        if (!accManager.isDemoMode())
        {
            SalusRT310Application.deviceId = -1;
        }


    }

    /**
     * Unregisters the list listener and the rename listener, and cancels the queued poll so no new
     * fetch is started while the screen is hidden.
     */
    @Override
    protected void onPause()
    {

        super.onPause();

        devManager.unregisterUIListener(this);
        devManager.unregisterUIListener(editDeviceListener);

        stopUpdateTimer();
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }

    /**
     * Chooses where Back goes: to HeatingActivity for the remembered device, to the login screen
     * in demo mode, or otherwise to login only when it is not already running. The remembered id
     * is reset to -1 in every case, so the heating redirect happens at most once per remembered
     * id.
     */
    @Override
    public void onBackPressed()
    {

        // Ids of 1 or less never redirect; with id 5 and a device DeviceManager still knows,
        // deviceId becomes 5 and both first-entry flags are set before HeatingActivity opens.
        if (SalusRT310Application.deviceListActBackDeviceId > 1
                && DeviceManager.getInstance().getDeviceForId(SalusRT310Application.deviceListActBackDeviceId) != null)
        {
            SalusRT310Application.deviceId = SalusRT310Application.deviceListActBackDeviceId;
            SalusRT310Application.mIsFirstEntry = true;
            SalusRT310Application.hwIsFirstEntry = true;
            startActivity(new Intent(this, HeatingActivity.class));
            finish();
        }
        else if (accManager.isDemoMode())
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        else
        {
            // Login is started only when not already running, so a second login screen is not
            // created.
            if (!SalusRT310Application.loginActivityRunning)
            {
                ActivityUtils.newSimpleActivity(DeviceListActivity.this,
                        LoginActivity.class);
            }

            finish();
        }

        SalusRT310Application.deviceListActBackDeviceId = -1;

    }

    /**
     * Looks up the header, back button, list and add button, and builds the adapter over
     * salusDeviceList. Live mode seeds the rows from DeviceManager's cached list so the screen
     * fills before the first poll; an empty list shows the progress overlay until a list answer or
     * demo data dismisses it.
     */
    private void initUI()
    {
        TextViewPlus headerTitle = (TextViewPlus) findViewById(R.id.header_title);
        headerTitle.setTextPlus(Integer.valueOf(R.string.manage_devices_text));
        backButton = (LinearLayout) findViewById(R.id.header_img_backbutton);
        if (!accManager.isDemoMode())
        {
            salusDeviceList.clear();
            salusDeviceList.addAll(devManager.getDeviceDetailList());
        }
        deviceListAdapter = new DeviceListAdapter2(this,
                R.layout.custom_device_list_items, salusDeviceList);
        if (deviceListAdapter.getCount() == 0)
        {

            progressDialog.show();

        }

        ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(
                R.layout.footer_device_list, devicesListView, false);
        devicesListView = (ListView) findViewById(R.id.device_listView);
        // The footer is added before setAdapter, as older ListView versions require; it takes the
        // position after the last device row, which the click handler filters out.
        devicesListView.addFooterView(footer, null, true);
        devicesListView.setAdapter(deviceListAdapter);
        addDeviceButton = (RelativeLayout) findViewById(R.id.adddevice_button);

    }

    /**
     * Wires the back arrow to the same logic as the system Back key, the add button to
     * AddDeviceListActivity, and row taps to opening a device.
     */
    private void initListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DeviceListActivity.this.onBackPressed();
                finish();
            }
        });

        addDeviceButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                ActivityUtils.newActivity(DeviceListActivity.this,
                        AddDeviceListActivity.class);
            }
        });

        devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg)
            {
                // The footer sits at position salusDeviceList.size(), so this check ignores taps
                // on it; taps on offline devices are ignored too.
                if (position < salusDeviceList.size())
                {
                    DeviceDetail salusDevice = salusDeviceList.get(position);
                    if (salusDevice.isDeviceOnline())
                    {
                        SalusDevice deviceById = DeviceManager.getInstance().getDeviceById(salusDevice.getmDeviceId());
                        // When the device's properties fail checkManyPropertyValid, the tap only
                        // shows a toast and, for a device id other than -1, requests a refresh
                        // instead of opening it.
                        if (!deviceById.checkManyPropertyValid())
                        {
                            SalusUtil.showToast(DeviceListActivity.this, getString(R.string.add_device_success));
                            if (deviceById.getDeviceDetail() != null && deviceById.getDeviceDetail().getmDeviceId() != -1)
                            {
                                HashMap<String, String> attrMap = new HashMap<String, String>();
                                attrMap.put(DevAtr.DEVICE_REFRESH, "1");
                                ServiceUtility.getInstance().updateDeviceParams(DeviceListActivity.this, deviceById.getDeviceDetail().getmDeviceId(), attrMap, false);
                            }


                        }
                        else
                        {
                            // Polling stops before leaving, and the tapped position and id go into
                            // application-wide fields before HeatingActivity starts; a system type
                            // other than "0" is first set to "0".
                            stopUpdateTimer();
                            SalusRT310Application.devicePosition = position;
                            SalusRT310Application.deviceId = salusDevice.getmDeviceId();
                            if (!"0".equals(salusDevice.getmDeviceSystemType()))
                            {
                                HashMap<String, String> attrMap = new HashMap<String, String>();
                                attrMap.put(DevAtr.DEVICE_SYSTEM_TYPE, "0");
                                ServiceUtility.getInstance().updateDeviceParams(DeviceListActivity.this, SalusRT310Application.deviceId, attrMap);
                            }
                            Logger.d(TAG + " Position", String.valueOf(SalusRT310Application.devicePosition));
                            Logger.d(TAG + " DeviceId", String.valueOf(SalusRT310Application.deviceId));
                            SalusRT310Application.mIsFirstEntry = true;
                            SalusRT310Application.hwIsFirstEntry = true;
                            startActivity(new Intent(DeviceListActivity.this, HeatingActivity.class));
                        }
                    }
                }
            }
        });

    }

    /**
     * Informational alert with only an OK button; it starts no firmware update itself.
     */
    private void updateFirmwareAlert()
    {

        AlertDialog alert = new AlertDialog.Builder(
                DeviceListActivity.this).create();
        alert.setTitle(getResources().getString(R.string.mng_dev_firm_update));
        alert.setMessage(getResources().getString(R.string.mng_dev_dialog_update_initial_msg));

        alert.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }
                });

        alert.show();
    }

    //Schedule a refresh of the device list
    private void startUpdateTimer()
    {
        if (isStartTimer)
        {
            if (updateRunnable != null)
            {
                updateHandler.removeCallbacks(updateRunnable);
            }
            updateRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (isStartTimer)
                    {
                        devManager.fetchInitialFullDeviceList();
                    }
                }
            };
            //first time it won't delay to show to sever status of the device
            if (isOnStart)
            {
                // The flag is cleared as it is used, so only the first schedule after onStart is
                // immediate.
                isOnStart = false;
                updateHandler.postDelayed(updateRunnable, 0);
            }
            else
            {
                updateHandler.postDelayed(updateRunnable, UPDATE_DEVICE_LIST_MILLIS);
            }

        }
    }

    /**
     * Clears the flag and removes the queued poll; a fetch already under way still answers, but
     * its callback's startUpdateTimer call then schedules nothing until some path sets
     * isStartTimer again.
     */
    private void stopUpdateTimer()
    {
        isStartTimer = false;
        if (updateRunnable != null)
        {
            updateHandler.removeCallbacks(updateRunnable);
            updateRunnable = null;
        }

    }

    /**
     * Turns energy saving off for devices where it has stayed on too long. For each device with
     * option "1", the device-local current time from TemperatureUtils is compared with the
     * energy-saving timestamp in its update times; a stamp 1,500,000 ms old exceeds 1,200,000 and
     * sends option "0". It runs on every successful poll, so the request repeats until the option
     * no longer reads "1".
     */
    private void checkS00()
    {
        for (DeviceDetail deviceDetail : salusDeviceList)
        {
            // S00: Energy saving option || 0: Disabled 1: Enabled
            if (!TextUtils.isEmpty(deviceDetail.getEnergySavingOption()))
            {
                if ("1".equals(deviceDetail.getEnergySavingOption()))
                {
                    Calendar currentTimeWithTimezoneAndDST = TemperatureUtils.getCurrentTimeWithTimezoneAndDST(deviceDetail);
                    long utcTime = currentTimeWithTimezoneAndDST.getTimeInMillis();
                    // Disable energy saving once it has been on for more than 20 minutes
                    if (utcTime - Long.parseLong(deviceDetail.getDeviceDetailUpdateTime().getEnergySavingMode()) > 1200000L)
                    {
                        HashMap<String, String> updateParams = new HashMap<String, String>();
                        updateParams.put(DevAtr.DEVICE_ENERGY_SAVING_OPTION, "0");
                        startUpdateDeviceService(deviceDetail.getmDeviceId(), updateParams);
                    }

                }
            }
        }
    }


    /**
     * Acts once per onStart. For each device it builds one request: reboot "1" when the firmware
     * old version is empty, and refresh "1" when the processor old version is empty or the
     * device's properties fail checkManyPropertyValid; a device needing both gets both keys in one
     * call.
     */
    private void checkVersionProperty()
    {
        if (!versionPropertyAfterCheck)
        {
            versionPropertyAfterCheck = true;
            for (DeviceDetail deviceDetail : salusDeviceList)
            {
                SalusDevice dev = DeviceManager.getInstance().getDeviceById(deviceDetail.getmDeviceId());
                HashMap<String, String> updateParams = new HashMap<String, String>();
                if (TextUtils.isEmpty(deviceDetail.getFimwareOldVersion()))
                {
                    updateParams.put(DevAtr.DEVICE_REBOOT, "1");
                }

                if (TextUtils.isEmpty(deviceDetail.getmProcessorOldVersion()) || (dev != null && !dev.checkManyPropertyValid()))
                {
                    updateParams.put(DevAtr.DEVICE_REFRESH, "1");
                }
                // Devices with nothing missing send no request.
                if (updateParams.entrySet().size() > 0)
                {
                    startUpdateDeviceService(deviceDetail.getmDeviceId(), updateParams);
                }
            }

        }

    }

}
