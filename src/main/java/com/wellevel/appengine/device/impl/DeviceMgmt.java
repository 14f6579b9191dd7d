/*
 * Serves the device API from a remote cloud service and keeps a local database copy of devices,
 * device types, attributes and time-series samples. Most calls follow one shape: read a session
 * token, build a parameter map, send one named HttpRequest, and let an anonymous
 * WellevelResponseCallback turn onData into cache writes plus a reply, and onError into a cached
 * answer or a forwarded error. The cache updates compare server rows with cached rows keyed by
 * getKey or by time, then add missing rows, skip equal ones, update changed ones and, for some
 * data, delete leftovers. getDevices and getDevicesDetails send one request per device and join
 * the answers with a shared counter, a one-permit semaphore and an error flag, so the caller hears
 * at most once. An APICallerOrigin argument separates app calls from internal SDK calls: it
 * decides the cloud version check in getDevices and the reply thread in getDevicePresenceInfo.
 */
package com.wellevel.appengine.device.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.cloud.CloudMgmt;
import com.wellevel.appengine.cloud.callback.IsCloudOlderThanVersionCallback;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceAttributesInfo;
import com.wellevel.appengine.database.DeviceDataInfo;
import com.wellevel.appengine.database.DeviceTypeAttributesInfo;
import com.wellevel.appengine.database.DeviceTypesInfo;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueue;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueueRunnable;
import com.wellevel.appengine.database.utils.DeviceAttributesDBUtils;
import com.wellevel.appengine.database.utils.DeviceDataDBUtils;
import com.wellevel.appengine.database.utils.DeviceTypeAttributesDBUtils;
import com.wellevel.appengine.database.utils.DeviceTypesDBUtils;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.device.DeviceTS2Config;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetAttributeOfDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceAttributesListSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicePresenceInfoSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTS2SuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.device.callback.GetEcoDeviceMapsSuccessCallback;
import com.wellevel.appengine.device.callback.RefreshEcoSystemNamesSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.device.response.DeviceAttr;
import com.wellevel.appengine.device.response.DeviceAuthResponse;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.DeviceInfo;
import com.wellevel.appengine.device.response.DeviceType;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceInfoResponse;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceAttrListInfoResponse;
import com.wellevel.appengine.device.response.GetDeviceAttrListResponse;
import com.wellevel.appengine.device.response.GetDeviceAttributesWithValuesResponse;
import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;
import com.wellevel.appengine.device.response.GetDeviceListResponse;
import com.wellevel.appengine.device.response.GetDevicePresenceInfoResponse;
import com.wellevel.appengine.device.response.GetDevicePresenceResponse;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTS2Response;
import com.wellevel.appengine.device.response.GetDeviceTypeListResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;
import com.wellevel.appengine.device.response.TimeSeries2;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.MultiHttp;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.MultiMap;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Device calls against the cloud. Each public call first checks the session token and reports a
 * missing one synchronously with code 2003. After a server success, database changes are queued on
 * DatabaseProcessingQueue and the app's callback is posted without waiting for them, except the
 * device types, which are cached before the callback because getDevices reads them. Several reads
 * answer from the local cache, marked SDK_CACHE, when the request fails with code 2000.
 */
public class DeviceMgmt extends AbstractDeviceMgmt implements IDeviceMgmt {
    private String TAG = DeviceMgmt.class.getSimpleName();

    /**
     * The app entry point passes ACO_APP, and that origin makes the inner getDevices skip the
     * cloud version check and always ask for each device's presence before replying.
     */
    @Override
    public void getDevices(final GetDevicesSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        getDevices(successCallback, errorCallback, APICallerOrigin.ACO_APP);
    }

    /**
     * Fetches the user's device list and keeps only devices whose type id is in the cached device
     * types. Depending on origin and cloud version, it then fills in each device's presence before
     * handing the map to sendResponseAndSyncDBForGetDevices. getDevicesDetails calls this with
     * ACO_SDK, and the origin is passed through to that final step.
     */
    protected void getDevices(final GetDevicesSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback, final APICallerOrigin origin) {
        // An absent token reads as the empty default, which TextUtils.isEmpty treats as missing in
        // the same way as null.
        String secToken = SessionUtils.getInstance().getString("customer_security_token", "");

        if (TextUtils.isEmpty(secToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            HttpRequest request = null;
            final HashMap<String, String> requestParam = new HashMap<>();
            requestParam.put("secToken", secToken);
            // user_id falls back to -1 when the session holds none, and that -1 is then sent as
            // the userId parameter unchanged.
            requestParam.put("userId",
                    String.valueOf(SessionUtils.getInstance().getInt("user_id", -1)));
            // printableParams is the same map object as requestParam, not a copy; it is only read
            // for the 2008 log line, where withoutSecrets masks the token first.
            final HashMap<String, String> printableParams = requestParam;

            // The list handler and the presence callbacks share this map, and those callbacks can
            // run on other threads, hence the concurrent map keyed by device id. A device id
            // repeated in the server list leaves one entry, the later one.
            final ConcurrentHashMap<Integer, DevicesInfo> devicesInfoMap = new ConcurrentHashMap<>();

            WellevelResponseCallback wellevelResponseCallback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    // Code 2008 is only logged here; the branches below still treat it like any
                    // other code that is not 2000 and forward it to errorCallback.
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDeviceList " + String.valueOf(withoutSecrets(printableParams)));
                    }
                    // On code 2000 the cached devices of the current user_id are offered instead,
                    // marked SDK_CACHE. A null or empty cached list sends the original 2000 error,
                    // so a caller never receives an empty cached list as success.
                    if (2000 == error.getErrorCode()) {
                        ArrayList<DevicesInfo> deviceInfoDBList = DevicesDBUtils.
                                getDevicesByUserId(SessionUtils.getInstance().getInt("user_id", -1));

                        GetDevicesResponse getDevicesResponse = new GetDevicesResponse(deviceInfoDBList, APIDataSource.SDK_CACHE);
                        if (deviceInfoDBList != null && deviceInfoDBList.size() > 0) {
                            successCallback.onResponse(getDevicesResponse);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }
                }

                // Builds DevicesInfo rows from the server list and, unless presence is skipped,
                // waits for every device's presence answer before anything reaches the app.
                @Override
                public void onData(WellevelResponse data) {
                    GetDeviceListResponse getDeviceListResponse = (GetDeviceListResponse) data;

                    // Device types come from the local cache, not from this reply, so this step
                    // depends on getDeviceTypes having filled the cache first. The SparseArray
                    // keyed by type id gives each device a direct lookup instead of a scan of the
                    // type list.
                    ArrayList<DeviceTypesInfo> deviceTypesInfoList = DeviceTypesDBUtils.getAllDeviceTypes();
                    SparseArray<DeviceTypesInfo> deviceTypesInfoSparseArr = new SparseArray<>();
                    for (DeviceTypesInfo deviceTypesInfo: deviceTypesInfoList) {
                        deviceTypesInfoSparseArr.put(deviceTypesInfo.getId(), deviceTypesInfo);
                    }

                    List<DeviceInfo> deviceInfoList = getDeviceListResponse.getDevList();
                    for (DeviceInfo deviceInfo: deviceInfoList) {
                        DeviceTypesInfo deviceTypesInfo = deviceTypesInfoSparseArr.get(deviceInfo.getTypeId());
                        // Devices whose type id has no cached type are dropped and never reach the
                        // app or the later sync. Example: cached types with ids 3 and 5 and server
                        // devices with type ids 3 and 7 leave only the type-3 device in the map.
                        if (deviceTypesInfo != null) {
                            // The new DevicesInfo gets the cached type name, not the type id, and
                            // no state; state is only set later by a presence answer.
                            DevicesInfo devicesInfo = new DevicesInfo(deviceInfo.getDevId(),
                                    SessionUtils.getInstance().getInt("user_id", -1),
                                    deviceTypesInfo.getName(), deviceInfo.getDevName());
                            devicesInfoMap.put(deviceInfo.getDevId(), devicesInfo);
                        }
                    }

                    // The source reported for the whole list starts as WELLEVEL_CLOUD. Only a
                    // presence answer from the cache changes it.
                    final AtomicInteger apiDataSource = new AtomicInteger(APIDataSource.WELLEVEL_CLOUD.getValue());

                    // With no devices left the presence step is skipped and the empty map goes
                    // straight to sendResponseAndSyncDBForGetDevices in the else branch below.
                    if (devicesInfoMap.size() > 0) {
                        // A true response means the cloud counts as older than the version passed
                        // in below; presence is then not fetched and the devices go out without
                        // per-device state.
                        final IsCloudOlderThanVersionCallback isCloudOlderThanVersionCallback = new IsCloudOlderThanVersionCallback() {
                            @Override
                            public void onResponse(Boolean response) {
                                if (!response) {
                                    // Fetch the current presence state of each device. Once the last
                                    // getDevicePresenceInfo returns, the states are merged into the DevicesInfo
                                    // objects, synced to the database and sent back to the app.
                                    final Semaphore sem = new Semaphore(1);
                                    final AtomicInteger numThreadFinished = new AtomicInteger(0);
                                    final AtomicBoolean errorFound = new AtomicBoolean(false);

                                    for (Map.Entry<Integer, DevicesInfo> entry : devicesInfoMap.entrySet()) {
                                        // An error already flagged stops the loop from starting
                                        // more presence requests. This matters when
                                        // getDevicePresenceInfo fails synchronously, for example
                                        // with a missing token: the first call flags the error and
                                        // the loop returns at once.
                                        if (errorFound.get()) {
                                            return;
                                        }
                                        // devId is copied into a final local so each anonymous
                                        // callback captures its own device id rather than the loop
                                        // entry.
                                        final int devId = entry.getKey();
                                        // Runs once per device: it stores the state, merges the
                                        // data source and, when it is the last answer, sends the
                                        // whole list.
                                        GetDevicePresenceInfoSuccessCallback getDevicePresenceInfoSuccessCallback = new GetDevicePresenceInfoSuccessCallback() {
                                            @Override
                                            public void onResponse(GetDevicePresenceResponse response) {
                                                // The state is written into the shared DevicesInfo
                                                // before the semaphore is taken; each callback only
                                                // touches the entry of its own device.
                                                devicesInfoMap.get(devId).
                                                        setState(response.getState());
                                                try {
                                                    sem.acquire();
                                                    // The combined source starts as WELLEVEL_CLOUD and
                                                    // switches to SDK_CACHE as soon as any one device's
                                                    // presence came from the cache. It never switches
                                                    // back. For example, three devices with two answered
                                                    // by the cloud and one by the cache give SDK_CACHE.
                                                    if (APIDataSource.SDK_CACHE == response.getApiDataSource()) {
                                                        apiDataSource.set(response.getApiDataSource().getValue());
                                                    }
                                                    // Completion is counted against the map size, so
                                                    // every device has to answer once. Example: for
                                                    // three devices the counter reaches 1, 2 and 3 and
                                                    // only the third callback sends. After an error the
                                                    // flag blocks the send even when the count is
                                                    // reached.
                                                    if (devicesInfoMap.size() == numThreadFinished.incrementAndGet()
                                                            && !errorFound.get()) {
                                                        sendResponseAndSyncDBForGetDevices(devicesInfoMap,
                                                                APIDataSource.fromInteger(apiDataSource.get()),
                                                                successCallback, errorCallback,
                                                                origin);
                                                    }
                                                    sem.release();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        // Wraps the error path of one device's presence request so
                                        // that failures from several devices collapse into one
                                        // report.
                                        WellevelErrorCallback wellevelErrorCallback = new WellevelErrorCallback() {
                                            @Override
                                            public void onResponse(WellevelError errorReceived) {
                                                // getAndSet lets only the first failing device
                                                // report; later errors from other devices are
                                                // dropped, and the same flag keeps the success path
                                                // from sending.
                                                if (!errorFound.getAndSet(true)) {
                                                    errorCallback.onResponse(errorReceived);
                                                }
                                            }
                                        };
                                        // ACO_SDK is the origin that getDevicePresenceInfo later
                                        // hands to CommonUtils.runOnCorrectThread when it posts
                                        // each answer.
                                        getDevicePresenceInfo(devId, getDevicePresenceInfoSuccessCallback, wellevelErrorCallback, APICallerOrigin.ACO_SDK);
                                    }
                                } else {
                                    // Presence skipped: the device map is passed on with
                                    // WELLEVEL_CLOUD, since apiDataSource was never changed on
                                    // this path.
                                    sendResponseAndSyncDBForGetDevices(devicesInfoMap,
                                            APIDataSource.fromInteger(apiDataSource.get()),
                                            successCallback, errorCallback,
                                            origin);
                                }
                            }
                        };
                        // An app call skips the version check and acts as if the cloud is not
                        // older, so presence is always fetched; SDK calls, such as the one from
                        // getDevicesDetails, first let CloudMgmt compare the cloud against version
                        // 1.16.1.
                        if (APICallerOrigin.ACO_APP == origin) {
                            isCloudOlderThanVersionCallback.onResponse(false);
                        } else {
                            CloudMgmt.isCloudOlderThanVersion("1.16.1", isCloudOlderThanVersionCallback, origin);
                        }
                    } else {
                        sendResponseAndSyncDBForGetDevices(devicesInfoMap,
                                APIDataSource.fromInteger(apiDataSource.get()), successCallback, errorCallback,
                                origin);
                    }
                }
            };
            final WellevelResponseCallback callbackGetDeviceList = wellevelResponseCallback;

            // The same name is given to the HttpResponseHandler, and onData casts whatever that
            // handler delivers to GetDeviceListResponse.
            request = new HttpRequest("getDeviceList", requestParam);
            HttpRequestManagerFactory.getHttpRequestManager(null).
                    performRequest(request, new HttpResponseHandler("getDeviceList", callbackGetDeviceList));
        }
    }

    @Override
    public void getDeviceTypes(final GetDeviceTypesSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // Either token is enough here: the user token is preferred and the system token is used
        // only when the user token is empty, so device types can be fetched with just a system
        // token.
        String _userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        String _systemSecToken = SessionUtils.getInstance().getString("system_security_token", null);
        String userSecToken = _userSecToken;
        String systemSecToken = _systemSecToken;

        // 2003 is reported only when both tokens are empty.
        if (TextUtils.isEmpty(userSecToken) && TextUtils.isEmpty(systemSecToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {

            final HashMap<String, String> requestParam = new HashMap<>();
            // Exactly one of secToken or sysSecToken is sent, never both, and the user token wins
            // when both exist.
            if (!TextUtils.isEmpty(userSecToken)) {
                requestParam.put("secToken", userSecToken);
            } else {
                requestParam.put("sysSecToken", systemSecToken);
            }
            HttpRequest request = null;
            final HashMap<String, String> printableParams = requestParam;

            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDeviceTypeList " + String.valueOf(withoutSecrets(printableParams)));
                    }
                    // On code 2000 the whole cached type list is returned marked SDK_CACHE when it
                    // holds at least one entry; otherwise the original error is passed on.
                    if (2000 == error.getErrorCode()) {
                        ArrayList<DeviceTypesInfo> deviceTypesInfoList = DeviceTypesDBUtils.getAllDeviceTypes();
                        GetDeviceTypesResponse getDeviceTypesResponse = new GetDeviceTypesResponse(deviceTypesInfoList, APIDataSource.SDK_CACHE);
                        if (deviceTypesInfoList != null && deviceTypesInfoList.size() > 0) {
                            successCallback.onResponse(getDeviceTypesResponse);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }

                }

                @Override
                public void onData(WellevelResponse data) {
                    GetDeviceTypeListResponse response = (GetDeviceTypeListResponse) data;
                    List<DeviceType> deviceTypeList = response.getTypeNameList();
                    ArrayList<DeviceTypesInfo> deviceTypesInfoList = new ArrayList<>();
                    final HashMap<String, DeviceTypesInfo> deviceTypesInfoMap = new HashMap<>();
                    // Each server type is kept twice: in a list for the reply, in server order,
                    // and in a map keyed by getKey for the cache comparison. Types sharing a key
                    // keep only the last one in the map, while the list keeps both.
                    for (DeviceType deviceType : deviceTypeList) {
                        DeviceTypesInfo deviceTypesInfo = new DeviceTypesInfo(deviceType.getName(),
                                deviceType.getId(), deviceType.getDisplayName());
                        deviceTypesInfoList.add(deviceTypesInfo);
                        deviceTypesInfoMap.put(deviceTypesInfo.getKey(), deviceTypesInfo);
                    }
                    // Brings the cached types in line with the server list, case by case per key:
                    // missing in the cache is added, equal is left alone, different is updated.
                    // Matched keys are removed from the cache map, so whatever remains existed
                    // only in the cache and is deleted afterwards.
                    Runnable runnableDB = new Runnable() {
                        @Override
                        public void run() {
                            // This runnable is called directly inside onData, so these reads and
                            // writes happen on the thread that delivered the reply, not on the
                            // database queue.
                            ArrayList<DeviceTypesInfo> dbDeviceTypesInfoList = DeviceTypesDBUtils.getAllDeviceTypes();

                            HashMap<String, DeviceTypesInfo> dbDeviceTypesInfoDBMap = new HashMap<>();
                            for (DeviceTypesInfo deviceTypesInfo : dbDeviceTypesInfoList) {
                                dbDeviceTypesInfoDBMap.put(deviceTypesInfo.getKey(), deviceTypesInfo);
                            }

                            // Example: server keys A and B, cache keys B and C with B changed: A
                            // is added, B is updated and removed from the cache map, and C, the
                            // only key left, is deleted below.
                            for (Map.Entry<String, DeviceTypesInfo> entry : deviceTypesInfoMap.entrySet()) {
                                DeviceTypesInfo deviceTypesInfo = dbDeviceTypesInfoDBMap.get(entry.getKey());
                                if (deviceTypesInfo == null) {
                                    //Add
                                    DeviceTypesDBUtils.addDeviceType(entry.getValue());
                                } else if (entry.getValue().equals(deviceTypesInfo)) {
                                    //ignore
                                    dbDeviceTypesInfoDBMap.remove(entry.getKey());
                                } else {
                                    //Update
                                    dbDeviceTypesInfoDBMap.remove(entry.getKey());
                                    DeviceTypesDBUtils.updateDeviceTypes(entry.getValue());
                                }
                            }
                            // Each cache-only entry is deleted by passing its map key to
                            // deleteDeviceTypesByName.
                            for (Map.Entry<String, DeviceTypesInfo> entry : dbDeviceTypesInfoDBMap.entrySet()) {
                                //Delete
                                DeviceTypesDBUtils.deleteDeviceTypesByName(entry.getKey());
                            }
                        }
                    };
                    // The types are cached before the callback, as getDevices reads them next.
                    runnableDB.run();

                    final GetDeviceTypesResponse getDeviceTypesResponse = new GetDeviceTypesResponse(deviceTypesInfoList,
                            APIDataSource.WELLEVEL_CLOUD);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(getDeviceTypesResponse);
                        }
                    };
                    // Only the reply is posted to the main thread; by the time it runs, the cache
                    // already matches the list it carries.
                    CommonUtils.runOnMainThread(runnable);
                }
            };
            request = new HttpRequest("getDeviceTypeList", requestParam);
            HttpRequestManagerFactory.getHttpRequestManager(null).
                    performRequest(request, new HttpResponseHandler("getDeviceTypeList", callback));
        }
    }

    @Override
    public void getDevicePresenceInfo(final int deviceId, final GetDevicePresenceInfoSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        // Public form; the answer for an app caller goes through runOnCorrectThread with ACO_APP.
        getDevicePresenceInfo(deviceId, successCallback, errorCallback, APICallerOrigin.ACO_APP);
    }

    /**
     * Asks the server for one device's presence state. A success updates the cached device's state
     * in the background and answers with WELLEVEL_CLOUD; on code 2000 the cached state is answered
     * with SDK_CACHE when the device is cached.
     */
    protected void getDevicePresenceInfo(final int deviceId,
            final GetDevicePresenceInfoSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback,
            final APICallerOrigin origin) {
        String secToken = SessionUtils.getInstance().getString("customer_security_token", "");
        if (TextUtils.isEmpty(secToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            WellevelResponseCallback callbackGetDevicePresenceInfo = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDevicePresenceInfo for deviceId=" + deviceId);
                    }
                    // The cache fallback needs the device row itself; a cached device is answered
                    // with whatever state is stored for it, and an uncached one passes the
                    // original error on.
                    if (2000 == error.getErrorCode()) {
                        DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                        if (devicesInfo == null) {
                            errorCallback.onResponse(error);
                        } else {
                            GetDevicePresenceResponse getDevicePresenceResponse =
                                    new GetDevicePresenceResponse(devicesInfo.getState(), APIDataSource.SDK_CACHE);
                            successCallback.onResponse(getDevicePresenceResponse);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }
                }

                @Override
                public void onData(WellevelResponse data) {
                    final GetDevicePresenceInfoResponse getDevicePresenceInfoResponse = (GetDevicePresenceInfoResponse) data;
                    // The state is kept as the boxed Integer from the reply and used unchanged for
                    // both the cache write and the answer.
                    final Integer state = getDevicePresenceInfoResponse.getState();

                    // The cache write only updates an existing device row; a device that is not
                    // cached yet gets no row from this call.
                    Runnable runnableDB = new Runnable() {
                        @Override
                        public void run() {
                            final DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                            if (devicesInfo != null) {
                                devicesInfo.setState(state);
                                DevicesDBUtils.updateDevice(devicesInfo);
                            }
                        }
                    };
                    // Queued on the database queue, so the answer below can reach the caller
                    // before the state is stored.
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));

                    final GetDevicePresenceResponse getDevicePresenceResponse = new GetDevicePresenceResponse(state,
                            APIDataSource.WELLEVEL_CLOUD);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(getDevicePresenceResponse);
                        }
                    };
                    // Unlike most replies in this class, which go to the main thread, this one is
                    // posted through runOnCorrectThread with the caller's origin.
                    CommonUtils.runOnCorrectThread(runnable, origin);
                }
            };

            HttpRequest request;
            final HashMap<String, String> requestParam = new HashMap<>();
            // The token is read from the session a second time rather than reusing secToken; both
            // reads use the same key and the same empty default.
            requestParam.put("secToken", SessionUtils.getInstance().getString("customer_security_token", ""));
            requestParam.put("devId", String.valueOf(deviceId));

            request = new HttpRequest("getDevicePresenceInfo", requestParam);
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(request,
                    new HttpResponseHandler("getDevicePresenceInfo", callbackGetDevicePresenceInfo));
        }
    }

    @Override
    public void getDevicePresenceInfo(LinkedList<Integer> deviceList, GetDevicePresenceInfoSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        // The whole list is rejected with 2001 before any request when it is null, empty or
        // contains a null id. Example: the list 4, null, 9 sends nothing at all.
        if (deviceList == null || deviceList.size() == 0 || deviceList.contains(null)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_device_id)));
        } else {
            // One independent request per id: the callbacks run once per device, in whatever order
            // the answers arrive, and a failing device does not stop the others. An id listed
            // twice is requested twice.
            for (Integer deviceId : deviceList) {
                getDevicePresenceInfo(deviceId, successCallback, errorCallback);
            }
        }
    }
    /**
     * Reads a time series of one property of one device over a time range, asking the server for a
     * given number of points, and caches the returned samples when the device is known locally.
     */
    @Override
    public void getDeviceTS2(final DeviceTS2Config deviceTS2Config, final GetDeviceTS2SuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        String _cusSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        String cusSecToken = _cusSecToken;
        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else if ((deviceTS2Config.getDeviceId() < 1) ||
                (deviceTS2Config.getStartTime() < 0) ||
                (deviceTS2Config.getEndTime() < deviceTS2Config.getStartTime()) ||
                (deviceTS2Config.getPoints() < 0) ||
                (deviceTS2Config.getPropName() == null) ||
                (deviceTS2Config.getPropName().length() == 0)) {
            // Reached when any input rule fails: device id at least 1, start at least 0, end not
            // before start, points not negative, and a non-empty property name. Example: start 100
            // and end 50 gives 2001, while start and end both 100 pass, as do 0 points.
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_input)));
        } else {
            HttpRequest request;
            final HashMap<String, String> requestParam = new HashMap<>();
            requestParam.put("secToken", cusSecToken);
            requestParam.put("devId", String.valueOf(deviceTS2Config.getDeviceId()));

            final String attrName = deviceTS2Config.getPropName();
            requestParam.put("propName", attrName);
            requestParam.put("start", String.valueOf(deviceTS2Config.getStartTime()));
            requestParam.put("end", String.valueOf(deviceTS2Config.getEndTime()));

            // printableParams aliases requestParam, so the pts value added further down also shows
            // up in a 2008 log line.
            final HashMap<String, String> printableParams = requestParam;

            final WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    // A 2008 code is logged with the parameters masked and then follows the normal
                    // branches, reaching errorCallback since it is not 2000.
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDeviceDecimatedTS2 " + String.valueOf(withoutSecrets(printableParams)));
                    }
                    if (2000 == error.getErrorCode()) {
                        int deviceId = deviceTS2Config.getDeviceId();
                        // The cache fallback needs the device's cached type name to find its
                        // samples, so an uncached device passes the original error on.
                        DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceTS2Config.getDeviceId());
                        if (devicesInfo == null) {
                            errorCallback.onResponse(error);
                            return;
                        }
                        String typeName = devicesInfo.getTypeName();
                        String attrName = deviceTS2Config.getPropName();
                        int limit_rows = deviceTS2Config.getPoints();
                        // The cached samples of this device, type and property between start and
                        // end are read with points given as the limit; the reply is marked
                        // SDK_CACHE and sent only if at least one row is found.
                        ArrayList<DeviceDataInfo> deviceDataInfoDBList = DeviceDataDBUtils.
                                getDeviceDataByDeviceIdAndTimeRangeWithDistributedLimit(deviceId, typeName,
                                        attrName, deviceTS2Config.getStartTime(), deviceTS2Config.getEndTime(), limit_rows);

                        GetDeviceDecimatedTS2Response getDeviceDecimatedTS2Response = new GetDeviceDecimatedTS2Response(
                                new LinkedList<>(deviceDataInfoDBList), APIDataSource.SDK_CACHE, deviceId);
                        if (deviceDataInfoDBList.size() > 0) {
                            successCallback.onResponse(getDeviceDecimatedTS2Response);
                        } else {
                            errorCallback.onResponse(error);
                        }
                    } else {
                        errorCallback.onResponse(error);
                    }
                }

                @Override
                public void onData(WellevelResponse data) {
                    GetDeviceTS2Response response = (GetDeviceTS2Response) data;
                    final int deviceId = deviceTS2Config.getDeviceId();
                    // The cached device supplies the type name stored with each sample; for an
                    // uncached device typeName is null and the samples are only returned, not
                    // cached.
                    final DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceTS2Config.getDeviceId());
                    final String typeName = devicesInfo == null ? null : devicesInfo.getTypeName();
                    final String attrName = deviceTS2Config.getPropName();
                    LinkedList<DeviceDataInfo> deviceDataInfoList = new LinkedList<>();
                    final HashMap<Long, DeviceDataInfo> deviceDataInfoMap = new HashMap<>();

                    // The reply list keeps every sample in server order, while the map keyed by
                    // time keeps one sample per timestamp, the last one sent, for the cache
                    // comparison. Two samples with the same time therefore appear twice in the
                    // reply but once in the cache.
                    for (TimeSeries2 timeSeries2 : response.getTsData()) {
                        DeviceDataInfo deviceDataInfo = new DeviceDataInfo(deviceId, typeName, deviceTS2Config.
                                getPropName(), timeSeries2.getTime(), timeSeries2.getStrValue());
                        deviceDataInfoList.add(deviceDataInfo);
                        deviceDataInfoMap.put(timeSeries2.getTime(), deviceDataInfo);
                    }
                    // The comparison covers only the same device, type, property and time range as
                    // the request: a server sample with no cached row at that time is added, an
                    // equal one is skipped and a different one updates the cached row.
                    Runnable runnableDB = new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<DeviceDataInfo> deviceDataInfoDBList = DeviceDataDBUtils.
                                    getDeviceDataByDeviceIdAndTimeRange(deviceId, typeName, deviceTS2Config.getPropName(),
                                            deviceTS2Config.getStartTime(), deviceTS2Config.getEndTime());

                            HashMap<Long, DeviceDataInfo> deviceDataInfoDBMap = new HashMap<>();
                            for (DeviceDataInfo deviceDataInfo : deviceDataInfoDBList) {
                                deviceDataInfoDBMap.put(deviceDataInfo.getTime(), deviceDataInfo);
                            }

                            for (Map.Entry<Long, DeviceDataInfo> entry : deviceDataInfoMap.entrySet()) {
                                DeviceDataInfo deviceDataInfo = deviceDataInfoDBMap.get(entry.getKey());
                                if (deviceDataInfo == null) {
                                    //Add
                                    DeviceDataDBUtils.addDeviceData(entry.getValue());
                                } else if (entry.getValue().equals(deviceDataInfo)) {
                                    //ignore
                                    deviceDataInfoDBMap.remove(entry.getKey());
                                } else {
                                    //Update
                                    deviceDataInfoDBMap.remove(entry.getKey());
                                    DeviceDataDBUtils.updateDeviceData(entry.getValue());
                                }
                            }
                        }
                    };
                    // Queued only when the device is cached, since the rows would otherwise carry
                    // a null type name.
                    if (devicesInfo != null) {
                        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));
                    }

                    // The device id in the reply is taken from the server response, not from the
                    // request config.
                    final GetDeviceDecimatedTS2Response getDeviceDecimatedTS2Response = new GetDeviceDecimatedTS2Response(
                            deviceDataInfoList, APIDataSource.WELLEVEL_CLOUD, response.getDevId());
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(getDeviceDecimatedTS2Response);
                        }
                    });

                }
            };
            // pts is added after the callback is built but before the request is created, so it is
            // still part of what is sent.
            requestParam.put("pts", String.valueOf(deviceTS2Config.getPoints()));

            request = new HttpRequest("getDeviceTS2", requestParam);
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(request,
                    new HttpResponseHandler("getDeviceTS2", callback));
        }
    }

    @Override
    public void getDevice(final int deviceId, String typeName, final GetDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        getDevice(deviceId, typeName, successCallback, errorCallback, APICallerOrigin.ACO_APP);
    }

    /**
     * Fetches all attributes of one device with their current values and its presence state. The
     * type name, when given, selects the device type id the server needs; otherwise it comes from
     * the cached device.
     */
    protected void getDevice(final int deviceId, String typeName, final GetDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback, final APICallerOrigin origin) {
        String _userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        String userSecToken = _userSecToken;

        if (TextUtils.isEmpty(userSecToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            // An empty typeName is filled in from the cached device; a device missing from the
            // cache cannot be resolved and fails with 2001 before any request is made.
            if (TextUtils.isEmpty(typeName)) {
                DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                if (devicesInfo == null) {
                    errorCallback.onResponse(new WellevelError(2001,
                            CommonUtils.getString(R.string.invalid_device_type_name)));
                    return;
                } else {
                    typeName = devicesInfo.getTypeName();
                }
            }
            final String deviceTypeName = typeName;
            // The type must also be among the cached device types to get its numeric id for
            // deviceTypeId; an unknown name fails with 2001. A given name that differs from the
            // device's cached type still passes here and only makes storeDeviceAttributesInDB skip
            // the cache write.
            DeviceTypesInfo deviceTypeInfo = DeviceTypesDBUtils.getDeviceTypeByName(typeName);
            if (deviceTypeInfo == null) {
                errorCallback.onResponse(new WellevelError(2001,
                        CommonUtils.getString(R.string.invalid_device_type_name)));
            } else {
                final HashMap<String, String> requestParam = new HashMap<>();
                requestParam.put("secToken", userSecToken);
                requestParam.put("deviceTypeId", String.valueOf(deviceTypeInfo.getId()));
                requestParam.put("devId", String.valueOf(deviceId));
                HttpRequest request = null;
                final HashMap<String, String> printableParams = requestParam;

                WellevelResponseCallback callbackGetDeviceValueList = new WellevelResponseCallback() {
                    @Override
                    public void onError(WellevelError error) {
                        if (error.getErrorCode() == 2008) {
                            Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDeviceAttributesWithValues " + String.valueOf(withoutSecrets(printableParams)));
                        }
                        // On code 2000 the cached attributes and cached state are combined into an
                        // SDK_CACHE reply. It is sent only when the state is not -1 and at least
                        // one attribute is cached; otherwise the original error goes on.
                        if (2000 == error.getErrorCode()) {
                            ArrayList<DeviceAttributesInfo> deviceAttributesInfoList = DeviceAttributesDBUtils.
                                    getDeviceAttributesByDeviceId(deviceId);
                            ArrayList<DeviceDetailInfo> deviceDetailInfoList = new ArrayList<>();
                            for (DeviceAttributesInfo deviceAttributesInfo : deviceAttributesInfoList) {
                                // Each cached attribute row is wrapped as a DeviceDetailInfo for
                                // the reply.
                                deviceDetailInfoList.add(new DeviceDetailInfo(deviceAttributesInfo));
                            }
                            Integer state = DevicesDBUtils.getDeviceStateById(deviceId);

                            GetDeviceResponse getDeviceResponse = new GetDeviceResponse(deviceId, state, deviceDetailInfoList,
                                    APIDataSource.SDK_CACHE);
                            if (state != -1 && deviceAttributesInfoList.size() > 0) {
                                successCallback.onResponse(getDeviceResponse);
                            } else {
                                errorCallback.onResponse(error);
                            }
                        } else {
                            errorCallback.onResponse(error);
                        }

                    }

                    @Override
                    public void onData(WellevelResponse data) {
                        GetDeviceAttributesWithValuesResponse getDeviceAttributesWithValuesResponse =
                                (GetDeviceAttributesWithValuesResponse) data;
                        // getPresenceInfo supplies the state, which goes into both the cache write
                        // and the reply.
                        final Integer state = getDeviceAttributesWithValuesResponse.getPresenceInfo();
                        final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap = new HashMap<>();
                        final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap = new HashMap<>();
                        // The attributes are first split into cache rows and reply entries, then
                        // the cache write is queued and the reply posted; the queued write may
                        // finish after the app already has the reply.
                        List<DeviceAttr> attrValueList = getDeviceAttributesWithValuesResponse.getAttrList();
                        if (isDeviceTypeNest(deviceTypeName)) {
                            processDeviceAttributeMap(deviceAttributesInfoMap, deviceDetailInfoMap, attrValueList, deviceTypeName, deviceId);
                            storeDeviceAttributesInDB(state, deviceAttributesInfoMap, deviceId, deviceTypeName);
                            sendGetDeviceResponse(state, deviceDetailInfoMap, deviceId, successCallback);
                        } else {
                            processDeviceAttributeMap(deviceAttributesInfoMap, deviceDetailInfoMap, attrValueList, deviceTypeName, deviceId);
                            storeDeviceAttributesInDB(state, deviceAttributesInfoMap, deviceId, deviceTypeName);
                            sendGetDeviceResponse(state, deviceDetailInfoMap, deviceId, successCallback);
                        }
                    }
                };
                // The request name also names the response handler, whose data onData casts to
                // GetDeviceAttributesWithValuesResponse.
                request = new HttpRequest("getDeviceAttributesWithValues", requestParam);
                HttpRequestManagerFactory.getHttpRequestManager(null).
                        performRequest(request, new HttpResponseHandler("getDeviceAttributesWithValues", callbackGetDeviceValueList));
            }
        }
    }

    /**
     * Same delivery as setGetDeviceResponse: the result is always marked WELLEVEL_CLOUD and posted
     * to the main thread.
     */
    private void sendGetDeviceResponse(final Integer state,
            final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap, final int deviceId, final GetDeviceSuccessCallback successCallback) {
        setGetDeviceResponse(state, deviceDetailInfoMap, deviceId, successCallback);
    }

    /**
     * Turns each server attribute into a cache row and a reply entry, both keyed by their getKey.
     * The reply entry carries only device id, type name, attribute name, value and update time,
     * with the other fields null. Two attributes with the same key leave only the last one in each
     * map.
     */
    private void processDeviceAttributeMap(final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap,
            final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap, final List<DeviceAttr> attrValueList,
            final String deviceTypeName, final int deviceId) {
        DeviceAttributesInfo deviceAttributesInfo = null;
        DeviceDetailInfo deviceDetailInfo = null;
        for (DeviceAttr attrValue : attrValueList) {
            final String attrName = attrValue.getName();
            deviceAttributesInfo = new DeviceAttributesInfo(deviceId, deviceTypeName,
                    attrName, attrValue.getValue(), attrValue.getUpdTime());
            deviceAttributesInfoMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);
            deviceDetailInfo = new DeviceDetailInfo(deviceId, deviceTypeName,
                    attrName, null, null, null, null,
                    null, null, null, attrValue.getValue(), attrValue.getUpdTime());
            deviceDetailInfoMap.put(deviceDetailInfo.getKey(), deviceDetailInfo);
        }
    }

    /**
     * Queues a cache sync for one device's attributes. Nothing is written when the device is not
     * cached or when its cached type name differs from the one used for the request; both cases
     * are only logged.
     */
    private void storeDeviceAttributesInDB(final Integer state, final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap, final int deviceId,
            final String deviceTypeName) {
        //Process database in background thread
        Runnable runnableDB = new Runnable() {
            @Override
            public void run() {
                DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                if (devicesInfo == null) {
                    Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                } else {
                    String dbDeviceTypeName = devicesInfo.getTypeName();
                    // Example: a request made with type name X for a device cached as type Y
                    // leaves the cache untouched, although the app still gets the server reply.
                    if (!dbDeviceTypeName.equals(deviceTypeName)) {
                        Logger.e("AppEngineLog", "Mismatching DeviceTypeName(" + deviceTypeName + ") passed hence can't update database.");
                    } else {
                        ArrayList<DeviceAttributesInfo> deviceAttributesInfoList = DeviceAttributesDBUtils.
                                getDeviceAttributesByDeviceId(deviceId);

                        HashMap<String, DeviceAttributesInfo> deviceAttributesInfoDBMap = new HashMap<>();
                        for (DeviceAttributesInfo deviceAttributesInfo : deviceAttributesInfoList) {
                            deviceAttributesInfoDBMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);
                        }

                        // The comparison runs like the device types sync: add missing rows, skip
                        // equal ones, update different ones, and delete every cached row that was
                        // not matched.
                        for (Map.Entry<String, DeviceAttributesInfo> entry : deviceAttributesInfoMap.entrySet()) {
                            // Attributes that come from the server without a value are not stored.
                            if (entry.getValue().getAttrValue() == null) {
                                continue;
                            }
                            // A null-valued attribute is skipped before its cached row is matched,
                            // so that row stays in the leftover map and is deleted below. Example:
                            // server a=1 and b=null against cache a=1, b=0, c=5: a is left alone,
                            // while b and c are deleted.
                            DeviceAttributesInfo deviceAttributesInfo = deviceAttributesInfoDBMap.get(entry.getKey());
                            if (deviceAttributesInfo == null) {
                                //Add
                                DeviceAttributesDBUtils.addDeviceAttribute(entry.getValue());
                            } else if (entry.getValue().equals(deviceAttributesInfo)) {
                                //ignore
                                deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                            } else {
                                //Update
                                deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                                DeviceAttributesDBUtils.updateDeviceAttribute(entry.getValue());
                            }
                        }
                        for (Map.Entry<String, DeviceAttributesInfo> entry : deviceAttributesInfoDBMap.entrySet()) {
                            //Delete
                            DeviceAttributesDBUtils.deleteDeviceAttribute(entry.getValue());
                        }


                        // The stored presence state is only changed when the server sent one.
                        if (state != null) {
                            DevicesDBUtils.updateDeviceState(deviceId, state);
                        }
                    }
                }
            }
        };
        // The whole sync runs later on the database queue, after the caller has already moved on
        // to posting the reply.
        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));
    }

    @Override
    public void removeDevice(int deviceId, RemoveDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        // Removes the device from the current user on the server; only after that success is the
        // cached device row deleted in the background. There is no cache fallback here.
        String userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(userSecToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            final int finalDeviceId = deviceId;
            // userId falls back to -1 when the session has none, and that value is both sent and
            // used in the reply text.
            final int userId = SessionUtils.getInstance().getInt("user_id", -1);

            HttpRequest request = null;
            final HashMap<String, String> requestParam = new HashMap<>();
            requestParam.put("userId", String.valueOf(userId));
            requestParam.put("secToken", userSecToken);
            requestParam.put("deviceId", String.valueOf(finalDeviceId));

            final HashMap<String, String> printableParams = requestParam;
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    // With no cache fallback every error, 2000 included, reaches errorCallback;
                    // 2008 is only logged first.
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "removeDeviceFromUser " + String.valueOf(withoutSecrets(printableParams)));
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(WellevelResponse data) {
                    final ReturnCodeResponse removeDeviceResponse = (ReturnCodeResponse) data;

                    Runnable runnableDB = new Runnable() {
                        @Override
                        public void run() {
                            // The cached row is deleted by id alone, whatever user it was stored
                            // under.
                            DevicesDBUtils.deleteDeviceById(finalDeviceId);
                        }
                    };
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));


                    // The server's return message is replaced by a local text naming both ids; for
                    // device 12 and user 34 it ends in "device = 12 from user = 34".
                    removeDeviceResponse.setRetMsg(CommonUtils.getString(R.string.remove_success) + " device = " + finalDeviceId + " from user = " + userId);

                    //Success
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(removeDeviceResponse);
                        }
                    };

                    CommonUtils.runOnMainThread(runnable);
                }
            };
            request = new HttpRequest("removeDeviceFromUser", requestParam);
            HttpRequestManagerFactory.getHttpRequestManager(null).
                    performRequest(request, new HttpResponseHandler("removeDeviceFromUser", callback));
        }
    }

    /**
     * Sets several attributes of one device in one setMultiDeviceAttributes2 request, then writes
     * the new values into the cache stamped with the local time.
     */
    @Override
    public void updateDevice(final int deviceId, final HashMap<String, String> attributeValueMap,
            final UpdateDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        String userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(userSecToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else if (attributeValueMap == null || attributeValueMap.isEmpty()) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_attributes_list)));
        } else {
            final HashMap<String, String> requestParam = new HashMap<>();
            requestParam.put("secToken", userSecToken);
            requestParam.put("devId", String.valueOf(deviceId));

            // Each pair becomes a nameN and valueN parameter, numbered from 1 in the map's key
            // order. Example: mode=eco and temp=20, iterated as mode then temp, give name1=mode,
            // value1=eco, name2=temp, value2=20.
            int i = 1;
            for (String name : attributeValueMap.keySet()) {
                requestParam.put("value" + i, attributeValueMap.get(name));
                requestParam.put("name" + i, name);
                i = i + 1;
            }
            final HashMap<String, String> printableParams = requestParam;
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        // 2008 is logged with the token masked and, like every other code, then
                        // forwarded; there is no cache fallback for writes.
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "setMultiDeviceAttributes2 " + String.valueOf(withoutSecrets(printableParams)));
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(WellevelResponse data) {
                    final ReturnCodeResponse updateAccountResponse = (ReturnCodeResponse) data;

                    Runnable runnableDB = new Runnable() {
                        @Override
                        public void run() {
                            // The cache write needs the cached device for its type name; for an
                            // uncached device the new values are only logged as not stored.
                            DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                            if (devicesInfo == null) {
                                Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                            } else {
                                String deviceTypeName = devicesInfo.getTypeName();
                                // The update time is the local clock in whole seconds, not a time
                                // from the server; for example 5,432 ms gives 5.
                                final Long updTime = System.currentTimeMillis() / 1000;
                                for (Map.Entry<String, String> entry : attributeValueMap.entrySet()) {
                                    String attrName = entry.getKey();
                                    String attrValue = entry.getValue();

                                    DeviceAttributesInfo deviceAttributesInfo =
                                            new DeviceAttributesInfo(deviceId,
                                                    deviceTypeName, attrName,
                                                    attrValue, updTime);
                                    // Every attribute goes through updateDeviceAttribute; unlike
                                    // the getDevice sync there is no lookup of whether the cached
                                    // row exists first.
                                    DeviceAttributesDBUtils.
                                            updateDeviceAttribute(deviceAttributesInfo);
                                }
                            }
                        }
                    };
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));


                    // As in removeDevice, the server's return message is replaced by a local text
                    // naming the device id.
                    String msg = CommonUtils.getString(R.string.update_success) + " " +
                            "attributes for device " + deviceId;
                    updateAccountResponse.setRetMsg(msg);
                    //Success
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(updateAccountResponse);
                        }
                    };

                    CommonUtils.runOnMainThread(runnable);
                }
            };
            HttpRequest request = new HttpRequest("setMultiDeviceAttributes2", requestParam);
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(request,
                    new HttpResponseHandler("setMultiDeviceAttributes2", callback));
        }
    }

    /**
     * Like updateDevice, but sends a MultiMap through setMultiAttributeBy with by=NAME and
     * persist=true and one attribute parameter per pair instead of numbered names.
     */
    @Override
    public void updateDevice2(final int deviceId, final MultiMap<String, String> attributeValueMap,
            final UpdateDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        String userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        if (TextUtils.isEmpty(userSecToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
        } else if (attributeValueMap == null || attributeValueMap.isEmpty()) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_attributes_list)));
        } else {
            final MultiMap<String, String> requestParam = new MultiMap<>();
            requestParam.put("secToken", userSecToken);
            requestParam.put("devId", String.valueOf(deviceId));
            requestParam.put("by", "NAME");
            requestParam.put("persist", "true");
            for (Map.Entry<String, String> entry : attributeValueMap.entrySet()) {
                String name = entry.getKey();
                String val = entry.getValue();
                // Each pair is packed as a quoted name and a quoted value joined by a colon, so
                // name mode with value eco gives "mode":"eco". Names and values are inserted as
                // given.
                requestParam.put("attribute", String.format("\"%s\":\"%s\"", name, val));
            }

            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    if (error.getErrorCode() == 2008) {
                        Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "setMultiAttributeBy for deviceId=" + deviceId);
                    }
                    errorCallback.onResponse(error);
                }

                @Override
                public void onData(WellevelResponse data) {
                    final ReturnCodeResponse updateAccountResponse = (ReturnCodeResponse) data;

                    Runnable runnableDB = new Runnable() {
                        @Override
                        public void run() {
                            // The cache write mirrors updateDevice: it needs the cached device for
                            // its type name and writes each pair with one shared local update time
                            // in seconds.
                            DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                            if (devicesInfo == null) {
                                Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                            } else {
                                String deviceTypeName = devicesInfo.getTypeName();
                                final Long updTime = System.currentTimeMillis() / 1000;
                                for (Map.Entry<String, String> entry : attributeValueMap.entrySet()) {
                                    String attrName = entry.getKey();
                                    String attrValue = entry.getValue();

                                    DeviceAttributesInfo deviceAttributesInfo =
                                            new DeviceAttributesInfo(deviceId,
                                                    deviceTypeName, attrName,
                                                    attrValue, updTime);
                                    DeviceAttributesDBUtils.
                                            updateDeviceAttribute(deviceAttributesInfo);
                                }
                            }
                        }
                    };
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));


                    String msg = CommonUtils.getString(R.string.update_success) + " " +
                            "attributes for device " + deviceId;
                    updateAccountResponse.setRetMsg(msg);
                    //Success
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(updateAccountResponse);
                        }
                    };

                    CommonUtils.runOnMainThread(runnable);
                }
            };
            // MultiHttp takes the MultiMap of parameters in place of an HttpRequest built from a
            // HashMap; the handler name matches the request name.
            HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                    new MultiHttp("setMultiAttributeBy", requestParam),
                    new HttpResponseHandler("setMultiAttributeBy", callback));
        }
    }

    /**
     * Links a device to the account with two chained requests: deviceAuth with the device's name
     * and password returns its id, then addDeviceToUser attaches that id to the user. The device
     * is cached and the reply sent only after the second request succeeds.
     */
    @Override
    public void addDeviceToAccount(final String name, final String password, final String deviceType, final AddDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        String secToken = SessionUtils.getInstance().getString("customer_security_token", null);
        // A missing token and missing inputs both return early with no request sent.
        if (TextUtils.isEmpty(secToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || TextUtils.isEmpty(deviceType)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_name_password_type)));
            return;
        }
        // requestParam is shared by both steps: it is first sent with deviceAuth, then cleared and
        // refilled for addDeviceToUser by deviceAuthCallback. The second callback reads the device
        // id, user id and device name back from it, so that refill has to happen before the second
        // request is made.
        final HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("secToken", secToken);
        requestParam.put("name", name);
        requestParam.put("password", password);
        final int userId = SessionUtils.getInstance().getInt("user_id", -1);
        // printableParams is the same map, so a 2008 log from the second step shows the
        // addDeviceToUser parameters, with the token masked.
        final HashMap<String, String> printableParams = requestParam;
        final WellevelResponseCallback addDeviceToUserCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError error) {
                if (error.getErrorCode() == 2008) {
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "deviceAuth " + String.valueOf(withoutSecrets(printableParams)));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(WellevelResponse data) {
                final ReturnCodeResponse addDeviceToUserResponse = (ReturnCodeResponse) data;
                // Return code 0 means the device was linked. Any other code becomes an
                // WellevelError with the server's code and message and goes through onError, so it
                // reaches the caller's error callback like a transport error.
                if (addDeviceToUserResponse.getRetCode() == 0) {
                    // Integer.valueOf parses the strings that deviceAuthCallback put into
                    // requestParam; deviceType is the caller's own type name and becomes the
                    // cached type name.
                    Integer deviceId = Integer.valueOf(requestParam.get("deviceId"));
                    Integer userId = Integer.valueOf(requestParam.get("userId"));
                    String deviceName = requestParam.get("deviceName");

                    final DevicesInfo devicesInfo = new DevicesInfo(deviceId, userId, deviceType, deviceName);
                    Runnable runnableDB = new Runnable() {
                        @Override
                        public void run() {
                            // An existing cached row with the same id is overwritten rather than
                            // added a second time.
                            if (DevicesDBUtils.getDeviceById(deviceId) == null) {
                                DevicesDBUtils.addDevice(devicesInfo);
                            } else {
                                DevicesDBUtils.updateDevice(devicesInfo);
                            }
                        }
                    };
                    DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));


                    // The reply carries the same DevicesInfo that was queued for the cache.
                    final AddDeviceResponse addDeviceResponse = new AddDeviceResponse(devicesInfo);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(addDeviceResponse);
                        }
                    };

                    CommonUtils.runOnMainThread(runnable);
                } else {
                    WellevelError error = new WellevelError(addDeviceToUserResponse.getRetCode(),
                            addDeviceToUserResponse.getRetMsg());
                    // This calls the callback's own onError, so a server return code of 2008 is
                    // also logged before the error reaches errorCallback.
                    onError(error);
                }
            }
        };
        WellevelResponseCallback deviceAuthCallback = new WellevelResponseCallback() {
            @Override
            public void onError(WellevelError error) {
                if (error.getErrorCode() == 2008) {
                    Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "deviceAuth");
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(WellevelResponse data) {
                DeviceAuthResponse deviceAuthResponse = (DeviceAuthResponse) data;

                // The deviceAuth parameters, the password included, are cleared before the second
                // request reuses the map.
                requestParam.clear();
                //After successful deviceAuth, make addDeviceToUser call
                final int deviceId = deviceAuthResponse.getDevId();
                requestParam.put("secToken", secToken);

                requestParam.put("deviceId", String.valueOf(deviceId));
                requestParam.put("deviceName", name);
                // userId is the value read from the session when the call began, -1 if there was
                // none.
                requestParam.put("userId", String.valueOf(userId));
                requestParam.put("typeName", deviceType);

                HttpRequest request = new HttpRequest("addDeviceToUser", requestParam);
                HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(request,
                        new HttpResponseHandler("addDeviceToUser", addDeviceToUserCallback));
            }
        };

        HttpRequest request = new HttpRequest("deviceAuth", requestParam);
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(request,
                new HttpResponseHandler("deviceAuth", deviceAuthCallback));
    }

    /**
     * Accepts a device code of the form name-password and passes it on to the two-request form
     * above.
     */
    @Override
    public void addDeviceToAccount(final String deviceCode, final String deviceType, final AddDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        if (TextUtils.isEmpty(deviceCode) || !deviceCode.contains("-")) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_device_code)));
        } else {
            final String[] deviceArr = deviceCode.split("-");
            // split drops trailing empty parts, so the code has to yield exactly two parts.
            // Examples: "AB-12 34" gives name AB and password 1234 after the whitespace removal;
            // "A-B-C" gives three parts and "AB-" only one, both rejected here; "-12" gives an
            // empty name that the other form rejects with 2001.
            if (2 != deviceArr.length) {
                errorCallback.onResponse(new WellevelError(2001,
                        CommonUtils.getString(R.string.invalid_device_code)));
            } else {
                String name = deviceArr[0];
                String password = deviceArr[1].replaceAll("\\s", "");

                addDeviceToAccount(name, password, deviceType, successCallback, errorCallback);
            }
        }
    }

    /**
     * Calls getDevice once per map entry, each value being that device's type name, or empty to
     * use the cached one. successCallback and errorCallback run once per device, in the order the
     * answers arrive.
     */
    @Override
    public void getDevice(final HashMap<Integer, String> deviceMap, final GetDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        // A null id anywhere rejects the whole map before any request is sent.
        if (deviceMap.keySet().contains(null)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.empty_device_id)));
            return;
        }
        for (Integer deviceId : deviceMap.keySet()) {
            getDevice(deviceId, deviceMap.get(deviceId), successCallback, errorCallback);
        }
    }

    /**
     * Builds detailed device records in two stages: getDevices with ACO_SDK for the list, then one
     * getDevice per listed device for its attributes, joined in the same way as the presence step
     * in getDevices before one reply.
     */
    @Override
    public void getDevicesDetails(final GetDevicesDetailSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
         String secToken = SessionUtils.getInstance().getString("customer_security_token", "");

        if (TextUtils.isEmpty(secToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {

            // Runs when the device list arrives, whether it came from the server or from the cache
            // fallback in getDevices.
            GetDevicesSuccessCallback getDevicesSuccessCallback = new GetDevicesSuccessCallback() {
                @Override
                public void onResponse(GetDevicesResponse response) {
                    final Semaphore sem = new Semaphore(1);
                    final AtomicInteger numThreadFinished = new AtomicInteger(0);
                    final AtomicBoolean errorFound = new AtomicBoolean(false);
                    // The combined source starts from the list's own source, so a cached device
                    // list already makes the whole result SDK_CACHE; any single cached getDevice
                    // answer switches it to SDK_CACHE too.
                    final AtomicInteger apiDataSource = new AtomicInteger(response.getApiDataSource().getValue());

                    ArrayList<DevicesInfo> devicesInfoList = response.getDevicesInfoList();
                    final  ConcurrentHashMap<Integer, DevicesDetailInfo> devicesDetailInfoMap = new ConcurrentHashMap<>();
                    // An empty list replies at once with an empty map and the list's source.
                    if (devicesInfoList.size() > 0) {
                        for (final DevicesInfo devicesInfo: devicesInfoList) {
                            if (errorFound.get()) {
                                return;
                            }
                            // Each detail record starts from the listed device, state included,
                            // and is put in the map before its request, so the map holds a record
                            // for every device started even before its answer.
                            final DevicesDetailInfo devicesDetailInfo = new DevicesDetailInfo(devicesInfo.getId(),
                                    devicesInfo.getUserId(), devicesInfo.getTypeName(), devicesInfo.getName(),
                                    devicesInfo.getState());
                            devicesDetailInfoMap.put(devicesInfo.getId(), devicesDetailInfo);

                            final GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
                                @Override
                                public void onResponse(GetDeviceResponse response) {
                                    // A null state in the getDevice answer keeps the state from
                                    // the device list.
                                    if (response.getState() != null) {
                                        devicesDetailInfo.setState(response.getState());
                                    }
                                    devicesDetailInfo.setDeviceDetailInfoList(response.getDeviceDetailInfoList());
                                    devicesDetailInfoMap.put(devicesInfo.getId(), devicesDetailInfo);
                                    try {
                                        sem.acquire();
                                        if (APIDataSource.SDK_CACHE == response.getApiDataSource()) {
                                            apiDataSource.set(response.getApiDataSource().getValue());
                                        }
                                        // Same join as in getDevices: the callback that brings the
                                        // count up to the list size sends the result, once, and
                                        // only if no device has failed.
                                        if (devicesInfoList.size() == numThreadFinished.incrementAndGet()
                                                && !errorFound.get()) {
                                            sendResponseForGetDevicesDetails(devicesDetailInfoMap,
                                                    APIDataSource.fromInteger(apiDataSource.get()),
                                                    successCallback, errorCallback);
                                        }
                                        sem.release();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            WellevelErrorCallback wellevelErrorCallback = new WellevelErrorCallback() {
                                @Override
                                public void onResponse(WellevelError errorReceived) {
                                    // Only the first failing device reaches errorCallback; the
                                    // flag also stops the loop above from starting further
                                    // getDevice calls.
                                    if (!errorFound.getAndSet(true)) {
                                        errorCallback.onResponse(errorReceived);
                                    }
                                }
                            };
                            // The device's cached type name selects its type id, and ACO_SDK is
                            // passed as the origin.
                            getDevice(devicesInfo.getId(), devicesInfo.getTypeName(), getDeviceSuccessCallback,
                                    wellevelErrorCallback, APICallerOrigin.ACO_SDK);
                        }
                    } else {
                        sendResponseForGetDevicesDetails(devicesDetailInfoMap, APIDataSource.fromInteger(apiDataSource.get()),
                                successCallback, errorCallback);
                    }
                }
            };
            // This wrapper only forwards list errors, including a 2003 raised synchronously by
            // getDevices; the call below uses ACO_SDK, so getDevices runs the cloud version check
            // before asking for presence.
            WellevelErrorCallback wellevelErrorCallback = new WellevelErrorCallback() {
                @Override
                public void onResponse(WellevelError error) {
                    errorCallback.onResponse(error);
                }
            };
            //First, get all devices
            getDevices(getDevicesSuccessCallback, wellevelErrorCallback, APICallerOrigin.ACO_SDK);
        }
    }

    /**
     * Fetches the attribute definitions of one device type using the system token and caches them
     * by type and attribute name.
     */
    @Override
    public void getDeviceAttributesList(final String deviceTypeName,
            final GetDeviceAttributesListSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // An empty type name is reported with code 2003, the same code used for a missing system
        // token below.
        if (TextUtils.isEmpty(deviceTypeName)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_device_type_name)));
        } else {
            String sysSecToken = SessionUtils.getInstance().getString("system_security_token", null);
            if (TextUtils.isEmpty(sysSecToken)) {
                errorCallback.onResponse(new WellevelError(2003,
                        CommonUtils.getString(R.string.create_account_sysaccount_error)));
            } else {
                HttpRequest request = null;
                final HashMap<String, String> requestParam = new HashMap<>();
                requestParam.put("sysSecToken", sysSecToken);
                requestParam.put("typeName", deviceTypeName);
                final HashMap<String, String> printableParams = requestParam;

                WellevelResponseCallback callback = new WellevelResponseCallback() {
                    @Override
                    public void onError(WellevelError error) {
                        if (error.getErrorCode() == 2008) {
                            Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDeviceAttrList " + String.valueOf(withoutSecrets(printableParams)));
                        }
                        if (2000 == error.getErrorCode()) {
                            ArrayList<DeviceTypeAttributesInfo> attrList = DeviceTypeAttributesDBUtils.getDeviceTypeAttributes(deviceTypeName);
                            // On code 2000 the cached attributes of this device type are returned when
                            // there is at least one. Otherwise the original error is passed on.
                            if (attrList == null || attrList.size() <= 0) {
                                errorCallback.onResponse(error);
                            } else {
                                // The cached answer is built from the list alone and handed to the
                                // callback directly, on the thread that reported the error, not
                                // posted to the main thread.
                                successCallback.onResponse(new GetDeviceAttrListInfoResponse(attrList));
                            }
                        } else {
                            errorCallback.onResponse(error);
                        }
                    }

                    @Override
                    public void onData(WellevelResponse data) {
                        GetDeviceAttrListResponse attrListResponse = (GetDeviceAttrListResponse) data;
                        ArrayList<DeviceTypeAttributesInfo> attrList = new ArrayList<>();
                        DeviceTypeAttributesInfo attrInfo = null;
                        for (DeviceAttr attr : attrListResponse.getAttrList()) {
                            // The boolean flags are stored as 1 or 0 in the cache row. Example: an
                            // attribute that is a device attribute and a time series but neither
                            // persistent nor global gives 1, 0, 1, 0 for isDevice, isPresistent,
                            // isTs and isGlobal.
                            attrInfo = new DeviceTypeAttributesInfo(deviceTypeName, attr.getName(),
                                    attr.getDisplayName(), attr.isDevice() ? 1 : 0,
                                    attr.isPresistent() ? 1 : 0, attr.isTs() ? 1 : 0, attr.isGlobal() ? 1 : 0,
                                    attr.getTsValueType(), attr.getEnumeratedAlias(), attr.getAttrValue(),
                                    attr.getUpdTime());
                            attrList.add(attrInfo);
                        }
                        // Each attribute is looked up by type and name: missing ones are added and
                        // changed ones updated. Cached attributes that the server no longer lists
                        // stay in place.
                        Runnable runnableDB = new Runnable() {
                            @Override
                            public void run() {
                                for (DeviceTypeAttributesInfo attr : attrList) {
                                    DeviceTypeAttributesInfo dbAttr = DeviceTypeAttributesDBUtils.getDeviceTypeAttribute(deviceTypeName, attr.getAttrName());
                                    if (dbAttr == null) {
                                        DeviceTypeAttributesDBUtils.addDeviceTypeAttribute(attr);
                                    } else if (!attr.equals(dbAttr)) {
                                        DeviceTypeAttributesDBUtils.updateDeviceAttribute(attr);
                                    }
                                }
                            }
                        };
                        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));
                        //Success
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The reply wraps the freshly built list, not the cache, so it
                                // does not wait for the queued write.
                                successCallback.onResponse(new GetDeviceAttrListInfoResponse(attrList));
                            }
                        };
                        CommonUtils.runOnMainThread(runnable);
                        }
                };
                request = new HttpRequest("getDeviceAttrList", requestParam);
                HttpRequestManagerFactory.getHttpRequestManager(null).
                        performRequest(request, new HttpResponseHandler("getDeviceAttrList", callback));
            }
        }
    }

    /**
     * Reads one attribute's value and update time straight from the server, without touching the
     * cache and without a cache fallback on 2000.
     */
    @Override
    public void getAttributeOfDevice(int deviceId, String attrName, final GetAttributeOfDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        // Input is checked before the token: an empty name, then a device id of exactly 0, give
        // 2001. Other ids, negative ones included, are sent to the server.
        if (TextUtils.isEmpty(attrName)) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_attribute_name)));
        } else if (deviceId == 0) {
            errorCallback.onResponse(new WellevelError(2001,
                    CommonUtils.getString(R.string.invalid_device_id)));
        } else {
            String userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
            if (TextUtils.isEmpty(userSecToken)) {
                errorCallback.onResponse(new WellevelError(2003,
                        CommonUtils.getString(R.string.invalid_login_error)));
            } else {
                HttpRequest request = null;
                final HashMap<String, String> requestParam = new HashMap<>();
                requestParam.put("secToken", userSecToken);
                requestParam.put("devId", String.valueOf(deviceId));
                requestParam.put("name", attrName);
                final HashMap<String, String> printableParams = requestParam;

                WellevelResponseCallback getAttrOfDeviceCallback = new WellevelResponseCallback() {
                    @Override
                    public void onError(WellevelError error) {
                        if (error.getErrorCode() == 2008) {
                            Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDeviceAttribute " + String.valueOf(withoutSecrets(printableParams)));
                        }
                        errorCallback.onResponse(error);

                    }

                    @Override
                    public void onData(WellevelResponse data) {
                        GetAttributeOfDeviceInfoResponse getAttributeOfDeviceInfoResponse = (GetAttributeOfDeviceInfoResponse) data;
                        // Only the value and the update time are carried over into the reply.
                        final GetAttributeOfDeviceResponse getAttributeOfDeviceResponse = new GetAttributeOfDeviceResponse(
                                getAttributeOfDeviceInfoResponse.getValue(), getAttributeOfDeviceInfoResponse.getUpdTime());
                        //Success
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                successCallback.onResponse(getAttributeOfDeviceResponse);
                            }
                        };
                        CommonUtils.runOnMainThread(runnable);
                    }
                };

                request = new HttpRequest("getDeviceAttribute", requestParam);
                HttpRequestManagerFactory.getHttpRequestManager(null).
                        performRequest(request, new HttpResponseHandler("getDeviceAttribute", getAttrOfDeviceCallback));
            }
        }
    }

    @Override
    public void getDeviceUpdatesSince(final int deviceId, String typeName, final long timestampSince,
            final GetDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        getDeviceUpdatesSince(deviceId, typeName, timestampSince, successCallback, errorCallback, APICallerOrigin.ACO_APP);
    }

    /**
     * Like getDevice, but asks only for attributes changed since timestampSince, which is sent as
     * the timestamp parameter.
     */
    protected void getDeviceUpdatesSince(final int deviceId, String typeName, final long timestampSince,
            final GetDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback, final APICallerOrigin origin) {
        String _userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        String userSecToken = _userSecToken;
        if (TextUtils.isEmpty(userSecToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            // The type name is resolved exactly as in getDevice: from the cached device when
            // empty, then to a numeric id through the cached device types.
            if (TextUtils.isEmpty(typeName)) {
                DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                if (devicesInfo == null) {
                    errorCallback.onResponse(new WellevelError(2001,
                            CommonUtils.getString(R.string.invalid_device_type_name)));
                    return;
                } else {
                    typeName = devicesInfo.getTypeName();
                }
            }
            final String deviceTypeName = typeName;
            DeviceTypesInfo deviceTypeInfo = DeviceTypesDBUtils.getDeviceTypeByName(typeName);
            if (deviceTypeInfo == null) {
                errorCallback.onResponse(new WellevelError(2001,
                        CommonUtils.getString(R.string.invalid_device_type_name)));
            } else {
                final HashMap<String, String> requestParam = new HashMap<>();
                requestParam.put("secToken", userSecToken);
                requestParam.put("deviceTypeId", String.valueOf(deviceTypeInfo.getId()));
                requestParam.put("devId", String.valueOf(deviceId));
                requestParam.put("timestamp", String.valueOf(timestampSince));
                HttpRequest request = null;
                final HashMap<String, String> printableParams = requestParam;

                WellevelResponseCallback callbackGetDeviceValueList = new WellevelResponseCallback() {
                    @Override
                    public void onError(WellevelError error) {
                        if (error.getErrorCode() == 2008) {
                            Logger.e("SDK Error 2008 - request cancelled (duplicate) ", "getDeviceAttributesWithValuesUpdatesSince " + String.valueOf(withoutSecrets(printableParams)));
                        }
                        // On 2000 the cache is asked for attributes updated since the same
                        // timestamp; the reply needs a state other than -1 and at least one such
                        // attribute, otherwise the original error goes on.
                        if (2000 == error.getErrorCode()) {
                            ArrayList<DeviceAttributesInfo> deviceAttributesInfoList = DeviceAttributesDBUtils.
                                    getDeviceAttributesSinceTimestampByDeviceIdAnd(deviceId, timestampSince);
                            ArrayList<DeviceDetailInfo> deviceDetailInfoList = new ArrayList<>();
                            for (DeviceAttributesInfo deviceAttributesInfo : deviceAttributesInfoList) {
                                deviceDetailInfoList.add(new DeviceDetailInfo(deviceAttributesInfo));
                            }
                            Integer state = DevicesDBUtils.getDeviceStateById(deviceId);

                            GetDeviceResponse getDeviceResponse = new GetDeviceResponse(deviceId, state, deviceDetailInfoList,
                                    APIDataSource.SDK_CACHE);
                            if (state != -1 && deviceDetailInfoList.size() > 0) {
                                successCallback.onResponse(getDeviceResponse);
                            } else {
                                errorCallback.onResponse(error);
                            }
                        } else {
                            errorCallback.onResponse(error);
                        }
                    }

                    @Override
                    public void onData(WellevelResponse data) {
                        GetDeviceAttributesWithValuesResponse getDeviceAttributesWithValuesResponse = (GetDeviceAttributesWithValuesResponse) data;
                        final Integer state = getDeviceAttributesWithValuesResponse.getPresenceInfo();

                        final HashMap<String, DeviceAttributesInfo> deviceAttributesInfoMap = new HashMap<>();
                        final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap = new HashMap<>();
                        List<DeviceAttr> attrValueList = getDeviceAttributesWithValuesResponse.getAttrList();
                        // The maps are built inline with the same keys and contents as
                        // processDeviceAttributeMap would produce.
                        for (DeviceAttr attrValue : attrValueList) {
                            DeviceAttributesInfo deviceAttributesInfo = new DeviceAttributesInfo(deviceId, deviceTypeName,
                                    attrValue.getName(), attrValue.getValue(), attrValue.getUpdTime());
                            deviceAttributesInfoMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);
                            DeviceDetailInfo deviceDetailInfo = new DeviceDetailInfo(deviceId, deviceTypeName,
                                    attrValue.getName(), null, null, null, null,
                                    null, null, null, attrValue.getValue(), attrValue.getUpdTime());
                            deviceDetailInfoMap.put(deviceDetailInfo.getKey(), deviceDetailInfo);
                        }
                        //Process database in background thread
                        Runnable runnableDB = new Runnable() {
                            @Override
                            public void run() {
                                // Same guards as storeDeviceAttributesInDB: an uncached device or
                                // a type mismatch is only logged and nothing is written.
                                DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                                if (devicesInfo == null) {
                                    Logger.e("AppEngineLog", "Device not found in database hence can't update database.");
                                } else {
                                    String dbDeviceTypeName = devicesInfo.getTypeName();
                                    if (!dbDeviceTypeName.equals(deviceTypeName)) {
                                        Logger.e("AppEngineLog", "Mismatching DeviceTypeName(" + deviceTypeName + ") passed hence can't update database.");
                                    } else {

                                        ArrayList<DeviceAttributesInfo> deviceAttributesInfoList = DeviceAttributesDBUtils.
                                                getDeviceAttributesByDeviceId(deviceId);

                                        HashMap<String, DeviceAttributesInfo> deviceAttributesInfoDBMap = new HashMap<>();
                                        for (DeviceAttributesInfo deviceAttributesInfo : deviceAttributesInfoList) {
                                            deviceAttributesInfoDBMap.put(deviceAttributesInfo.getKey(), deviceAttributesInfo);
                                        }

                                        // Null-valued attributes are not skipped here, so they are
                                        // added or written over the cached row like any other
                                        // value.
                                        for (Map.Entry<String, DeviceAttributesInfo> entry : deviceAttributesInfoMap.entrySet()) {
                                            DeviceAttributesInfo deviceAttributesInfo = deviceAttributesInfoDBMap.get(entry.getKey());
                                            if (deviceAttributesInfo == null) {
                                                //Add
                                                DeviceAttributesDBUtils.addDeviceAttribute(entry.getValue());
                                            } else if (entry.getValue().equals(deviceAttributesInfo)) {
                                                //ignore
                                                deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                                            } else {
                                                //Update
                                                deviceAttributesInfoDBMap.remove(deviceAttributesInfo.getKey());
                                                DeviceAttributesDBUtils.updateDeviceAttribute(entry.getValue());
                                            }
                                        }

                                        // Attributes missing from an "updates since" list are not deleted.
                                    }
                                }
                            }
                        };
                        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));
                        // The reply is posted right after queueing, without waiting for the cache
                        // sync.
                        setGetDeviceResponse(state, deviceDetailInfoMap, deviceId, successCallback);
                    }
                };

                request = new HttpRequest("getDeviceAttributesWithValuesUpdatesSince", requestParam);
                HttpRequestManagerFactory.getHttpRequestManager(null).
                        performRequest(request, new HttpResponseHandler("getDeviceAttributesWithValuesUpdatesSince", callbackGetDeviceValueList));
            }
        }
    }

    /**
     * The response lists the map's values, one per key, in HashMap order rather than server order.
     * It is always marked WELLEVEL_CLOUD, because only server replies come through here.
     */
    private void setGetDeviceResponse(final Integer state, final HashMap<String, DeviceDetailInfo> deviceDetailInfoMap, final int deviceId,
            final GetDeviceSuccessCallback successCallback) {
        ArrayList<DeviceDetailInfo> deviceDetailInfoList = new ArrayList<>(deviceDetailInfoMap.values());
        final GetDeviceResponse getDeviceResponse =
                new GetDeviceResponse(deviceId, state, deviceDetailInfoList, APIDataSource.WELLEVEL_CLOUD);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                successCallback.onResponse(getDeviceResponse);
            }
        };

        CommonUtils.runOnMainThread(runnable);
    }

    /**
     * Gets the eco system device maps for a given device and caches them.
     * @param deviceId
     * @param successCallback
     * @param errorCallback
     */
    private void getEcoDeviceMaps(final int deviceId,
            final GetEcoDeviceMapsSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        String cusSecToken = SessionUtils.getInstance().getString("customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            if (errorCallback != null) {
                errorCallback.onResponse(new WellevelError(2003,
                        CommonUtils.getString(R.string.invalid_login_error)));
            }
        } else if ((deviceId == 0)) {
            if (errorCallback != null) {
                errorCallback.onResponse(new WellevelError(2001,
                        CommonUtils.getString(R.string.invalid_device_id)));
            }
        } else {
            WellevelResponseCallback callback = new WellevelResponseCallback() {
                @Override
                public void onError(WellevelError error) {
                    if (errorCallback != null) {
                        errorCallback.onResponse(error);
                    }
                    // Map the eco system error codes (100-129) to their SDK values
                    if (error.getErrorCode() >= 100 &&
                            error.getErrorCode() <= 129) {
                        if (error.getErrorCode() == 101) {
                            error.setErrorCode(106);
                        } else {
                            error.setErrorCode(error.getErrorCode() + 4000);
                        }
                    }
                }

                @Override
                public void onData(WellevelResponse data) {
                    final GetEcoDeviceMapsResponse getEcoDeviceMapsResponse = (GetEcoDeviceMapsResponse) data;
                    // Set the eco map
                    CommonUtils.setEcoDeviceMap(deviceId, getEcoDeviceMapsResponse);

                    //Success
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (successCallback != null) {
                                successCallback.onResponse(getEcoDeviceMapsResponse);
                            }
                        }
                    };

                    CommonUtils.runOnMainThread(runnable);
                }
            };

            HashMap<String, String> requestBodyParams = new HashMap<>();
            requestBodyParams.put("secToken", cusSecToken);
            requestBodyParams.put("id", "" + deviceId);

            HttpRequest request = new HttpRequest(0, Wellevel.getInstance().getEcoCloudUrl(),
                    "largestrings", requestBodyParams, null, null);

            HttpRequestManagerFactory.getHttpRequestManager(null).
                    performRequest(request, new HttpResponseHandler("largestrings", callback));
        }
    }

    @Override
    public ArrayList<String> getStructuresNameByDeviceId(final int deviceId) {
        // Stays null, not an empty list, when no eco map is cached for the device or its labels
        // are empty.
        ArrayList<String> arrayList = null;
        GetEcoDeviceMapsResponse getEcoDeviceMapsResponse = CommonUtils.getEcoDeviceMap(deviceId);
        if (getEcoDeviceMapsResponse != null) {
            new HashMap<>();
            // Only the cached eco map is read; no request is sent, so the result reflects the last
            // refreshEcosystemNames success for this device.
            Map<String, String> map = getEcoDeviceMapsResponse.getLabels();

            if (!map.isEmpty()) {
                Set<String> stringSet = map.keySet();
                arrayList = new ArrayList<String>();
                // The names are the label keys, in the label map's iteration order.
                for (String str: stringSet) {
                    arrayList.add(str);
                }
            }
        }
        return arrayList;
    }

    /**
     * Fetches the eco device map for a device from the eco cloud and stores it in the local eco
     * map cache that getStructuresNameByDeviceId reads.
     */
    @Override
    public void refreshEcosystemNames(final String ecoSystemName, final int deviceId,
            final RefreshEcoSystemNamesSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        String _cusSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
        final String cusSecToken = _cusSecToken;
        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
        } else {
            // An empty ecoSystemName is replaced by the cached device's type name and the method
            // runs again with it; with no cached device or an empty type name it fails with 2001.
            // The name passed to the second run is non-empty, so it does not come back here.
            if (TextUtils.isEmpty(ecoSystemName)) {
                DevicesInfo devicesInfo = DevicesDBUtils.getDeviceById(deviceId);
                if (devicesInfo == null || TextUtils.isEmpty(devicesInfo.getTypeName())) {
                    errorCallback.onResponse(new WellevelError(2001,
                            CommonUtils.getString(R.string.invalid_device_type_name)));
                } else {
                    refreshEcosystemNames(devicesInfo.getTypeName(), deviceId, successCallback, errorCallback);
                }
            } else if ((deviceId == 0)) {
                errorCallback.onResponse(new WellevelError(2001,
                        CommonUtils.getString(R.string.invalid_device_id)));
            } else {

                WellevelResponseCallback callback = new WellevelResponseCallback() {
                    @Override
                    public void onError(WellevelError error) {

                        // Map the eco system "device not found" error code to its SDK value
                        if (error.getErrorCode() >= 100 &&
                                error.getErrorCode() <= 129) {
                            // Only code 101 is changed, to 106; other codes from 100 to 129 and
                            // all others pass unchanged. Example: 101 becomes 106 while 105 stays
                            // 105.
                            if (error.getErrorCode() == 101) {
                                error.setErrorCode(106);
                            }
                        }
                        final WellevelError errorToPass = error;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                errorCallback.onResponse(errorToPass);
                            }
                        };
                        // The error is posted to the main thread, as the success is, rather than
                        // handed to errorCallback on the thread that reported it.
                        CommonUtils.runOnMainThread(runnable);
                    }

                    @Override
                    public void onData(WellevelResponse data) {
                        GetEcoDeviceMapsResponse getEcoDeviceMapsResponse = (GetEcoDeviceMapsResponse) data;
                        // Set the eco device maps to local cache
                        CommonUtils.setEcoDeviceMap(deviceId, getEcoDeviceMapsResponse);

                        //Success
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The success callback carries no data; the caller reads the new
                                // map through getStructuresNameByDeviceId.
                                successCallback.onResponse();
                            }
                        };

                        CommonUtils.runOnMainThread(runnable);
                    }
                };

                HashMap<String, String> requestBodyParams = new HashMap<>();
                requestBodyParams.put("secToken", cusSecToken);
                requestBodyParams.put("id", "" + deviceId);

                // The request goes to the eco cloud URL from Wellevel instead of the default
                // endpoint, with method name largestrings and only the token and device id as body
                // parameters.
                HttpRequest request = new HttpRequest(0, Wellevel.getInstance().getEcoCloudUrl(),
                        "largestrings", requestBodyParams, null, null);

                HttpRequestManagerFactory.getHttpRequestManager(null).
                        performRequest(request, new HttpResponseHandler("largestrings", callback));
            }

        }
    }

    /**
     * The comparison ignores case, so Nest, nest and NEST all match.
     */
    private boolean isDeviceTypeNest(String deviceType) {
        return deviceType.equalsIgnoreCase("Nest");
    }

    // Copy of request parameters with credentials masked, for logging
    private static Map<String, String> withoutSecrets(Map<String, String> params) {
        // The request map itself is left unchanged, so the request still sends the real values.
        // Only keys already present are masked and absent keys are not added; for example
        // secToken=abc, devId=5 becomes secToken=***, devId=5.
        HashMap<String, String> safeParams = new HashMap<>(params);
        for (String key : new String[] {"secToken", "sysSecToken", "password"}) {
            if (safeParams.containsKey(key)) {
                safeParams.put(key, "***");
            }
        }
        return safeParams;
    }
}
