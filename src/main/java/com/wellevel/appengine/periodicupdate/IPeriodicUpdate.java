package com.wellevel.appengine.periodicupdate;

import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;

import java.util.ArrayList;
import java.util.Timer;

public interface IPeriodicUpdate {

    /**
     * Repeats the call of apiType until the returned Timer is cancelled.
     * @param defaultPause delay before the first call
     * @param pollInterval delay between calls
     * @param params for IDEV_GETDEVICE_MAP: one HashMap&lt;Integer, String&gt; of device id to type name
     */
    Timer startTimerForUpdates(APIType apiType, Integer defaultPause, Integer pollInterval,
            ArrayList<Object> params, GetDeviceSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);
}
