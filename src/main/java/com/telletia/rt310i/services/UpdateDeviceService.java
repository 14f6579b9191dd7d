/*
 * Receives queued attribute-update intents and sends each one as a single HTTP request that sets a
 * device's attributes. onHandleIntent unpacks the device id, attribute map and stop-load flag and
 * calls updateDeviceParams. That method flattens the map into numbered name/value form fields,
 * cancels any call this class still holds for the same device, and records the new call under a
 * per-device tag. Results go to DeviceManager listeners: success reports the sent map, and failure
 * reports a parsed error unless the device-refresh attribute was the only one sent.
 */
package com.telletia.rt310i.services;

import android.app.IntentService;
import android.content.Intent;

import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.framework.http.ArrReqResolver;
import com.telletia.rt310i.framework.http.RequestBuilder;
import com.telletia.rt310i.framework.http.SalusReqCallback;
import com.telletia.rt310i.framework.http.SalusReqResolver;
import com.telletia.rt310i.framework.http.error.ArrReturnCodeResponse;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.utility.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Call;

public class UpdateDeviceService extends IntentService {

    /**
     * Calls still held per device, keyed by "DEVICE_PARAMS_UPDATE_" plus the device id. It is
     * static so it spans intents, and concurrent because the callbacks remove entries.
     */
    private static ConcurrentHashMap<String, Call<ArrReturnCodeResponse>> mRequestQueue = new ConcurrentHashMap<>();

    public UpdateDeviceService() {
        super("UpdateDeviceService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. A missing or zero device id
     * sends nothing; without an attribute map only the timer step runs.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null && intent.getExtras() != null) {
            int deviceId = 0;
            HashMap<String, String> attrMap = null;
            if (intent.hasExtra(ServiceUtility.DEVICE_ID_KEY)) {
                deviceId = intent.getExtras().getInt(ServiceUtility.DEVICE_ID_KEY);
            }
            if (intent.hasExtra(ServiceUtility.ATTR_MAP_KEY)) {
                attrMap = (HashMap<String, String>)intent.getSerializableExtra(ServiceUtility.ATTR_MAP_KEY);
            }
            // ServiceUtility puts the flag as a boolean, and it comes back boxed through the
            // Serializable getter.
            boolean stopLoadProperty = (boolean)intent.getSerializableExtra(ServiceUtility.STOP_LOAD_PROPERTY);
            if (deviceId != 0) {
                updateDeviceParams(deviceId, attrMap, null, stopLoadProperty);
            }
        }
    }

    /**
     * singleListener is only passed on to the DeviceManager notifications; onHandleIntent always
     * passes null.
     */
    public void updateDeviceParams(final int deviceId, final HashMap<String, String> attrMap, final DeviceManager.UIDeviceListener singleListener, final boolean stopLoadProperty) {

        if (stopLoadProperty) {
            DeviceManager.getInstance().startSettingAttributesTimer(deviceId);
        }

        if (attrMap != null) {
            String reqTag = "DEVICE_PARAMS_UPDATE_" + deviceId;

            // Cancels an earlier call for this device that is still in the map, meaning its
            // callback has not yet removed it.
            for (Map.Entry<String, Call<ArrReturnCodeResponse>> entry : mRequestQueue.entrySet()) {
                if (reqTag.equals(entry.getKey())) {
                    Logger.d(getClass().getName(), "Canceling previous update device params for device: " + deviceId);
                    entry.getValue().cancel();
                }
            }

            // Security token sent with the request; null if none is stored.
            String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
            // Form fields are devId, then name1/value1, name2/value2 and so on, in the map's
            // iteration order. For example, device 7 with {A:"1", B:"2"} gives devId=7, name1=A,
            // value1=1, name2=B, value2=2, in whatever order the HashMap yields.
            HashMap<String, String> prettyMap = new HashMap<>();
		    int index = 1;
		    prettyMap.put("devId", String.valueOf(deviceId));
		    for(String key : attrMap.keySet()) {
			    prettyMap.put("name" + index, key);
                int nextIndex = index + 1;
			    prettyMap.put("value" + index, attrMap.get(key));
			    index = nextIndex;
		    }

            Call<ArrReturnCodeResponse> call = RequestBuilder.getInstance().getApiService().updateDeviceWithParams(prettyMap, secToken);
            // SalusReqResolver reports an error reply (HTTP 500 fault or a non-zero retCode) as a failure.
            new SalusReqResolver<ArrReturnCodeResponse>().resolveRequest(call, new SalusReqCallback<ArrReturnCodeResponse>() {
                @Override
                public void onRequestSuccess(ArrReturnCodeResponse response) {
                    Logger.d("Request update device params success for device: " + deviceId);
                    // Listeners hear of success only if DeviceManager still knows the device.
                    SalusDevice device = DeviceManager.getInstance().getDeviceForId(deviceId);
                    if (device != null) {
                        DeviceManager.getInstance().notifyUIListenersSuccess(device, attrMap, singleListener, true, stopLoadProperty);
                    }
                    mRequestQueue.remove(reqTag);
                }

                @Override
                public void onRequestFailed(WellevelError error) {
                    Logger.e("Request update device params failed for device: " + deviceId);
                    // Skips the failure notice when the request held exactly one attribute and
                    // that attribute was the device-refresh one. Any other failed request is
                    // reported with its device id set.
                    if(attrMap.entrySet().size() != 1 || attrMap.get(DevAtr.DEVICE_REFRESH) == null){
                        PrettyWellevelError prettyError = ArrReqResolver.parsePrettyWellevelError(error);
                        prettyError.setDeviceId(deviceId);
                        DeviceManager.getInstance().notifyUiListenersFailed(prettyError, singleListener, true);
                    }
                    mRequestQueue.remove(reqTag);
                }
            });

            // Stores the call under the tag so the next update for this device can cancel it; any
            // older entry is replaced.
            mRequestQueue.remove(reqTag);
            mRequestQueue.put(reqTag, call);
        }
    }
}
