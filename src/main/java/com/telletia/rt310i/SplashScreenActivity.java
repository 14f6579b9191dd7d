/*
 * Launch screen that waits three seconds and then sends the user onward. A VIEW intent is
 * forwarded with its data to ForgetPasswordActivity. Otherwise the stored credentials decide
 * between LoginActivity and automatic entry. Automatic entry registers this activity as a
 * DeviceManager UI listener and fetches the device list. On success it opens HeatingActivity for
 * the saved device if that device is valid and online, or DeviceListActivity if not; on failure it
 * returns to login. onStop removes the delayed routing and onRestart posts it again, until it has
 * run once.
 */
package com.telletia.rt310i;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.wellevel.appengine.utils.FileUtils;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.rt310i.account.ForgetPasswordActivity;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.Utils;

public class SplashScreenActivity extends Activity implements DeviceManager.UIDeviceListListener{

    /**
     * Delay in milliseconds before the routing runnable fires.
     */
    private static final int SPLASH_TIME_OUT = 3000;
    private FileUtils fileUtils;
    private int deviceId;
    /**
     * The Handler is created with the activity, so the posted runnable runs on the main thread
     * where starting activities is allowed.
     */
    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        fileUtils = SalusRT310Application.getFileUtilInstance();

        final String userName = fileUtils.getString(SalusRT310Application.USER_NAME, "");
        final String password = fileUtils.getString(SalusRT310Application.PASSWORD, "");
        fileUtils.getString(Constants.CUSTOMER_TYPE, "");
        final boolean alreadyEncrypt =  fileUtils.getBoolean(SalusRT310Application.ALREADY_ENCRYPT, false);
        final boolean isRemember = fileUtils.getBoolean(Constants.IS_REMEMBER, false);
        // Defaults to -1 when no overview device was saved. onDeviceListSuccess looks this id up
        // and may replace it.
        deviceId = fileUtils.getInt(Constants.OVERVIEW_DEVICE_ID, -1);

        splashRunnable = new Runnable(){
            @Override
            public void run() {
                // Cleared first so that a later onRestart does not post the routing a second time.
                splashRunnable = null;
                Intent intent = getIntent();
                // A VIEW action means the app was opened from a link, and the link URI is handed
                // to ForgetPasswordActivity in a new cleared task.
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    Uri uri = intent.getData();
                    Intent launchMainActivity = new Intent(SplashScreenActivity.this, ForgetPasswordActivity.class);
                    launchMainActivity.setData(uri);
                    launchMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(launchMainActivity);
                    finish();
                } else {
                    // Automatic entry needs all three conditions: the remember flag set and both
                    // the user name and the password non-empty.
                    if (isRemember && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                        // A password saved before encryption is encrypted once and the flag is
                        // stored, so later launches skip this step.
                        if (!alreadyEncrypt) {
                            encryptPassword(password);
                        }
                        Log.v(getClass().getSimpleName(), String.valueOf(deviceId));
                        startHeatingActivity();
                    } else {
                        startLoginActivity();
                    }
                }
            }
        };
        splashHandler.postDelayed(splashRunnable, SPLASH_TIME_OUT);
    }

    /**
     * Reposts the routing with a full delay after onStop removed it. A null runnable means routing
     * already ran, so nothing is posted.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (splashRunnable != null) {
            splashHandler.postDelayed(splashRunnable, SPLASH_TIME_OUT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (splashRunnable != null) {
            splashHandler.removeCallbacks(splashRunnable);
        }
    }

    /**
     * Uses the phone unique id as both key inputs to localEntrypted. It then overwrites PASSWORD
     * with the result and sets ALREADY_ENCRYPT.
     */
    private void encryptPassword(String password){
        String encryptedPWD = "";

        String phoneUniqueId = Utils.getPhoneUniqueId(this);
        encryptedPWD = AlgorithmHelper.localEntrypted(password, phoneUniqueId, phoneUniqueId);
        fileUtils.setString(SalusRT310Application.PASSWORD, encryptedPWD);
        fileUtils.setBoolean(SalusRT310Application.ALREADY_ENCRYPT, true);
    }

    private void startLoginActivity(){
        Intent launchMainActivity = new Intent(SplashScreenActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK makes the login screen the root of a fresh task, so back does
        // not return to the splash.
        launchMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchMainActivity);
        finish();
    }

    private void startDeviceListActivity(){
        Intent launchMainActivity = new Intent(SplashScreenActivity.this, DeviceListActivity.class);
        launchMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchMainActivity);
        finish();
    }

    private void startHeatingActivity(){
        // The listener is registered before the fetch starts so the result reaches this activity.
        // Both callbacks unregister it.
        DeviceManager.getInstance().registerUIListener(this);
        DeviceManager.getInstance().fetchInitialFullDeviceList();
    }

    @Override
    public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {
        DeviceManager.getInstance().unregisterUIListener(this);
        DeviceManager.getInstance().updateDeviceLists(deviceList);
        boolean foundDevice = false;
        SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(deviceId);
        // When the saved id matches no device and exactly one device exists, that device is used
        // and its id replaces deviceId. For example, a saved -1 with a single device whose id is
        // 42 makes deviceId 42.
        if(salusDevice == null && DeviceManager.getInstance().getDeviceList().size() == 1){
            salusDevice = DeviceManager.getInstance().getPrimaryDevice();
            deviceId = salusDevice.getDeviceDetail().getmDeviceId();
        }
        // The heating screen opens only for a device that passes checkManyPropertyValid and whose
        // detail reports it online.
        if(salusDevice != null && salusDevice.checkManyPropertyValid()){
            DeviceDetail deviceDetail = salusDevice.getDeviceDetail();
            if(deviceDetail != null && deviceDetail.isDeviceOnline()){
                foundDevice = true;
                Log.e("DeviceId", String.valueOf(deviceId));
                Intent appInfo = new Intent(SplashScreenActivity.this, HeatingActivity.class);
                // These shared statics tell the heating screens that this is a first entry and
                // which device to show.
                SalusRT310Application.mIsFirstEntry = true;
                SalusRT310Application.hwIsFirstEntry =  true;
                SalusRT310Application.deviceId = deviceId;
                startActivity(appInfo);
                finish();
            }
        }
        // Every other outcome goes to the device list: no match, several devices, or an invalid or
        // offline device.
        if(!foundDevice) {
            startDeviceListActivity();
        }
    }

    @Override
    public void onDeviceListFailed(PrettyWellevelError error) {
        DeviceManager.getInstance().unregisterUIListener(this);
        Logger.d("Login failed: " + error.getLocalizedMessage());
        startLoginActivity();
    }
}
