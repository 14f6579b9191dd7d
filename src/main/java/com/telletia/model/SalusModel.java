/*
 * Keeps a process-wide static cache of parsed device data keyed by device id, and wraps calls to
 * the device service behind small callback interfaces. fetchUserDevicesDetails loads every device
 * of the account. For each device whose type name is "RT310" it starts four parser threads that
 * write into shared static fields, waits on a latch until all four finish, then copies those
 * fields into four SparseArrays under the device id. Periodic refresh uses one Timer held in
 * mUpdateTimer: each start method stops any running timer first, and every reply is parsed on a
 * new thread by updateDevices. Accessors read, replace or remove entries in the four maps, which
 * stay null until the first non-empty fetch or a setter assigns them.
 */
package com.telletia.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;
import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.callback.ErrorCallback;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.parser.SalusDeviceParser;
import com.telletia.utility.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class SalusModel {

    /**
     * Scratch slots that the worker threads write into and fetchUserDevicesDetails reads right
     * after the latch opens, so each one holds the part for the device being parsed and is
     * overwritten by the next device.
     */
    private static HotWater hotWater;
    private static HeatZone1 heatZone1;
    private static HeatZone2 heatZone2;
    private static DeviceDetail deviceDetail;
    /**
     * Per-device caches keyed by integer device id; setDeviceHeaterInfo writes all four under the
     * same key, so a device stored by the fetch path has an entry in each of them.
     */
    private static SparseArray<DeviceDetail> mDeviceDetailMap;
    private static SparseArray<HotWater> sHotWaterMap;
    private static SparseArray<HeatZone2> sHeatZone2Map;
    private static SparseArray<HeatZone1> sHeatZone1Map;

    private static final int DEVICE_DATA_UPDATE_INTERVAL = 7;
    /**
     * The single running periodic-update timer, or null when none runs; every start method stops
     * the current one before assigning a new one.
     */
    private static Timer mUpdateTimer;

    /**
     * Each getter asks the ObjectFactory singleton for the service instance on every call instead
     * of keeping a reference.
     */
    private static IPeriodicUpdate getPeriodicUpdater(){
        return ObjectFactory.getInstance().getPeriodicUpdateInstance();
    }

    public static IAccountMgmt getAccountMgmt(){
        return ObjectFactory.getInstance().getAccountMgmtInstance();
    }

    public static IAlertMgmt getAlertMgmt(){
        return ObjectFactory.getInstance().getAlertMgmtInstance();
    }

    public static IDeviceMgmt getDeviceMgmt(){
        return ObjectFactory.getInstance().getDeviceMgmtInstance();
    }

    public static IAccountMgmtV2 getAccountMgmtV2(){
        return ObjectFactory.getInstance().getAccountMgmtV2Instance();
    }

    public interface DeviceHotWaterUpdateCallback{
        void onUpdateSuccessful();
        void onUpdateFailure(WellevelError wellevelError);
    }

    public interface DeviceUpdateCallback{
        void onUpdateSuccessful();
        void onUpdateFailure(WellevelError wellevelError);
    }

    /**
     * Passed to fetchUserDevicesDetails; onSuccessfulLogin runs whenever the device fetch
     * succeeds, even when it returns no devices.
     */
    public interface UserAuthenticationCallback{
        void onSuccessfulLogin();

        void onLoginFailure(WellevelError wellevelError);
    }

    /**
     * Passed to fetchDeviceTypes; onFetchCompletion runs without the type response being read.
     */
    public interface FetchDeviceTypeCallback{

        void onFetchCompletion();

        void onError(WellevelError wellevelError);
    }

    /**
     * Sends the key/value pairs in localmap to the device service for deviceId and only relays the
     * outcome to callback; no cached map is changed, so the cache keeps old values until the next
     * fetch or periodic refresh.
     */
    public static void updateDeviceData(final DeviceUpdateCallback callback, HashMap<String, String> localmap, int deviceId, Activity context){
        UpdateDeviceSuccessCallback updateDeviceSuccessCallback = new UpdateDeviceSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {

                Log.e("update", returnCodeResponse.toString());
                callback.onUpdateSuccessful();
            }
        };

        getDeviceMgmt().updateDevice(deviceId,
                localmap,
                updateDeviceSuccessCallback,
                new ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        // The shared ErrorCallback handling bound to the Activity runs first, then
                        // the caller's failure handler.
                        super.onResponse(wellevelError);
                        Log.e("update", "Error");
                        callback.onUpdateFailure(wellevelError);
                    }
                });
    }

    /**
     * Stores the four parsed parts of one device under devId and replaces any earlier entry with
     * that id. All four maps must be non-null, which the fetch path ensures by creating or
     * clearing them first; otherwise the first put throws NullPointerException.
     */
    public static void setDeviceHeaterInfo(DeviceDetail deviceDetail, HeatZone1 heatZone1, HeatZone2 heatZone2, HotWater hotWater, int devId) {

        mDeviceDetailMap.put(devId, deviceDetail);
        sHeatZone1Map.put(devId, heatZone1);
        sHeatZone2Map.put(devId, heatZone2);
        sHotWaterMap.put(devId, hotWater);
    }

    /**
     * Fetches details for all of the account's devices and rebuilds the cache from them. Despite
     * the callback names, onSuccessfulLogin means the fetch completed and runs after parsing
     * whether or not any device was cached, while onLoginFailure runs only on a service error.
     */
    public static void fetchUserDevicesDetails(final UserAuthenticationCallback callback, Activity context) {

        GetDevicesDetailSuccessCallback getDevicesDetailSuccessCallback = new GetDevicesDetailSuccessCallback() {
            @Override
            public void onResponse(GetDevicesDetailResponse getDevicesDetailResponse) {

                // An empty list leaves the maps exactly as they were, neither created nor cleared,
                // and only shows a toast.
                if (!getDevicesDetailResponse.getDevicesDetailInfoList().isEmpty()) {
                    // Each map is created on first use and cleared on later fetches, so devices no
                    // longer on the account drop out of the cache.
                    if(mDeviceDetailMap == null) {
                        mDeviceDetailMap = new SparseArray<DeviceDetail>();
                    } else {
                        mDeviceDetailMap.clear();
                    }

                    if(sHeatZone1Map == null) {
                        sHeatZone1Map = new SparseArray<HeatZone1>();
                    } else {
                        sHeatZone1Map.clear();
                    }

                    if(sHeatZone2Map == null) {
                        sHeatZone2Map = new SparseArray<HeatZone2>();
                    } else {
                        sHeatZone2Map.clear();
                    }

                    if(sHotWaterMap == null) {
                        sHotWaterMap = new SparseArray<HotWater>();
                    } else {
                        sHotWaterMap.clear();
                    }

                    for (DevicesDetailInfo deviceInfo : getDevicesDetailResponse.getDevicesDetailInfoList()) {
                        Log.d("DevId :" + deviceInfo.getId());
                        Log.d("UserId :" + deviceInfo.getUserId());
                        // Only "RT310" devices are parsed and cached; other types are skipped, so
                        // getDevicesList after this fetch returns RT310 devices only.
                        if( "RT310".equals(deviceInfo.getTypeName()) ){

                            // One count per worker: device detail, zone 1, zone 2 and hot water
                            CountDownLatch latch = new CountDownLatch(4);

                            // The device-detail parser gets its own thread, and updateDeviceHeater
                            // starts the other three; all of them count down the same latch.
                            new Thread(new DevDetailWorker(deviceInfo, latch)).start();
                            updateDeviceHeater(deviceInfo.getDeviceDetailInfoList(), latch);
                            // If the wait is interrupted, this device is left out of the cache and
                            // the loop moves on to the next one.
                            try {
                                // Blocks the response thread until all four workers have counted
                                // down; devices are handled one at a time, so the shared static
                                // fields hold this device's parts when they are read.
                                latch.await();
                                // A countDown happens-before the return from await, so the values
                                // the workers assigned to the static fields are visible here.
                                setDeviceHeaterInfo(deviceDetail,
                                        heatZone1,
                                        heatZone2,
                                        hotWater,
                                        deviceInfo.getId());


                            } catch (InterruptedException ignore) {
                            }
                        }
                    }

                } else {
                    CommonUtils.showToast("DeviceDetail not loaded");
                }
                // Reached after both empty and non-empty responses, so callers continue even when
                // no device was cached.
                callback.onSuccessfulLogin();
            }
        };

        // Service errors go through the app's ErrorCallback, whose own handling runs before
        // onLoginFailure.
        getDeviceMgmt().getDevicesDetails(getDevicesDetailSuccessCallback,
                new com.telletia.callback.ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        callback.onLoginFailure(wellevelError);
                    }
                }
        );
    }

    /**
     * Starts one thread each for zone 1, zone 2 and hot water parsing of the same list and returns
     * at once without joining them. Each worker counts the caller's latch down once, so the latch
     * must include these three counts.
     */
    public static void updateDeviceHeater(ArrayList<DeviceDetailInfo> deviceDetailInfoList, CountDownLatch latch) {
        Thread zone1Worker = new Thread(new HeatZone1Worker(deviceDetailInfoList, latch));
        zone1Worker.start();

        Thread zone2Worker = new Thread(new HeatZone2Worker(deviceDetailInfoList, latch));
        zone2Worker.start();

        Thread hotwaterWorker = new Thread(new HotWaterWorker(deviceDetailInfoList, latch));
        hotwaterWorker.start();

    }

    /**
     * Returns the live map, not a copy, so changes the caller makes show up in the cache; the
     * result is null before any fetch or setter.
     */
    public static SparseArray<DeviceDetail> getDevices() {
        return mDeviceDetailMap;
    }

    /**
     * Replaces only the device map; the zone and hot-water maps keep their current contents.
     */
    public static void setDevices(SparseArray<DeviceDetail> deviceDetailSparseArray) {
        mDeviceDetailMap = deviceDetailSparseArray;
    }

    /**
     * Copies the cached devices into a new list in ascending device-id order, since SparseArray
     * keeps its keys sorted; a null or empty map gives an empty list.
     */
    public static ArrayList<DeviceDetail> getDevicesList() {
        ArrayList<DeviceDetail> deviceDetailArrayList = new ArrayList<DeviceDetail>();

        if(mDeviceDetailMap == null || mDeviceDetailMap.size() == 0){
            return deviceDetailArrayList;
        }

        for (int i = 0; i < mDeviceDetailMap.size(); i++) {
            int key = mDeviceDetailMap.keyAt(i);
            DeviceDetail deviceDetail = mDeviceDetailMap.get(key);
            deviceDetailArrayList.add(deviceDetail);
        }

        return deviceDetailArrayList;
    }

    /**
     * Same walk as getDevicesList, keeping only entries whose stored type name equals "RT310".
     */
    public static ArrayList<DeviceDetail> getRT310DevicesList() {
        ArrayList<DeviceDetail> deviceDetailArrayList = new ArrayList<DeviceDetail>();

        if(mDeviceDetailMap == null || mDeviceDetailMap.size() == 0){
            return deviceDetailArrayList;
        }

        for (int i = 0; i < mDeviceDetailMap.size(); i++) {
            int key = mDeviceDetailMap.keyAt(i);
            DeviceDetail deviceDetail = mDeviceDetailMap.get(key);
            if("RT310".equals(deviceDetail.getmDeviceTypeName())){
                deviceDetailArrayList.add(deviceDetail);
            }
        }

        return deviceDetailArrayList;
    }

    /**
     * Clears the device map, but not the zone or hot-water maps, before the request is sent, so
     * the device map is empty even if the request fails. On success it reports completion without
     * reading or storing the returned types.
     */
    public static void fetchDeviceTypes(final FetchDeviceTypeCallback callback, Activity context) {

        if(mDeviceDetailMap != null) {
            mDeviceDetailMap.clear();
        }


        GetDeviceTypesSuccessCallback getDeviceTypesSuccessCallback = new GetDeviceTypesSuccessCallback() {
            @Override
            public void onResponse(GetDeviceTypesResponse getDeviceTypesResponse) {
                callback.onFetchCompletion();
            }
        };

        getDeviceMgmt().getDeviceTypes(getDeviceTypesSuccessCallback,
                new com.telletia.callback.ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        callback.onError(wellevelError);
                    }
                }
        );

    }

    /**
     * Reports the outcome of one periodic refresh; onSuccess carries the device id read from the
     * response.
     */
    public interface DeviceParsedCallback{
        void onSuccess(int deviceId);

        void onError(int deviceId);
    }

    public interface NewDeviceParsedCallback{
        void onSuccess(int deviceId, DeviceDetail device);

        void onError(int deviceId);
    }

    /**
     * Handles one periodic getDevice reply on a new thread. The reply's device id must already be
     * in the cache. When the map is null or empty, or has no entry for that id, it only logs and
     * no callback method runs. Otherwise it passes the reply and the cached device name to
     * SalusDeviceParser.updateDevice and calls onSuccess on that worker thread.
     */
    public static void updateDevices(final GetDeviceResponse getDevicesResponse, final DeviceParsedCallback callback) {
        try {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    int devId = getDevicesResponse.getDeviceId();
                    if (mDeviceDetailMap != null && mDeviceDetailMap.size() > 0) {
                        DeviceDetail currentDevice = mDeviceDetailMap.get(devId);
                        if (currentDevice == null) {
                            Log.d("Period","Error");
                            return;
                        }
                        SalusDeviceParser.updateDevice(getDevicesResponse, currentDevice.getmDeviceName());
                        Log.d("Period","OK");
                        callback.onSuccess(devId);
                    }else{
                        Log.d("Period","Error");
                    }
                }
            });
            worker.start();
        } catch (Exception e) {
            Log.e("updateDevices",e.getMessage());
        }
    }

    /**
     * Starts refreshing deviceId with no start delay, repeating every updateInterval as the
     * periodic updater interprets it. Any running timer is stopped first, so only one refresh loop
     * exists. Each reply goes to updateDevices, and each error calls onError with this deviceId.
     */
    public static void startUpdateTimer(final int deviceId, int updateInterval, final DeviceParsedCallback deviceParsedCallback, Activity context){
        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusModel.updateDevices(getDeviceResponse, deviceParsedCallback);
            }
        };

        if (mUpdateTimer != null) {
            SalusModel.stopUpdateTimer();
        }

        // The updater receives a one-element list holding a map from the device id to the fixed
        // string "IT500"; all three start methods build this same request shape.
        final HashMap<Integer, String> paramMap = new HashMap<Integer, String>();
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramMap.put(deviceId, "IT500");
        Log.d("MonitorDemoTag", " Device id for periodic update:" + deviceId);
        paramList.add(paramMap);

        mUpdateTimer = SalusModel.getPeriodicUpdater().startTimerForUpdates(APIType.IDEV_GETDEVICE_MAP,
                0,
                updateInterval,
                paramList,
                getDeviceSuccessCallback,
                new com.telletia.callback.ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        deviceParsedCallback.onError(deviceId);
                    }
                });
    }

    /**
     * Like the previous overload but with a caller-chosen first delay. For example, 5 and 30 make
     * the first request wait 5 and then repeat every 30 in the updater's units. The
     * DEVICE_DATA_UPDATE_INTERVAL parameter shadows the class constant of that name, so the
     * caller's value is used.
     */
    public static void startUpdateTimer(final int deviceId, int DEVICE_DATA_START_AFTER, int DEVICE_DATA_UPDATE_INTERVAL, final DeviceParsedCallback deviceParsedCallback, Activity context){
        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusModel.updateDevices(getDeviceResponse, deviceParsedCallback);
            }
        };

        if (mUpdateTimer != null) {
            SalusModel.stopUpdateTimer();
        }

        final HashMap<Integer, String> paramMap = new HashMap<Integer, String>();
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramMap.put(deviceId, "IT500");
        Log.d("MonitorDemoTag", " Device id for periodic update:" + deviceId);
        paramList.add(paramMap);

        mUpdateTimer = SalusModel.getPeriodicUpdater().startTimerForUpdates(APIType.IDEV_GETDEVICE_MAP,
                DEVICE_DATA_START_AFTER,
                DEVICE_DATA_UPDATE_INTERVAL,
                paramList,
                getDeviceSuccessCallback,
                new com.telletia.callback.ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        deviceParsedCallback.onError(deviceId);
                    }
                });
    }


    /**
     * Same behaviour as the single-interval startUpdateTimer with zero start delay; it differs
     * only in logging an extra line when it replaces a running timer.
     */
    public static void startUpdateSinceTimer(final int deviceId, int DEVICE_DATA_UPDATE_INTERVAL, final DeviceParsedCallback deviceParsedCallback, Activity context){
        GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusModel.updateDevices(getDeviceResponse, deviceParsedCallback);
            }
        };

        if (mUpdateTimer != null) {
            Log.e("Timer"," Dupliacate Stop Timer");
            SalusModel.stopUpdateTimer();
        }

        final HashMap<Integer, String> paramMap = new HashMap<Integer, String>();
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramMap.put(deviceId, "IT500");
        Log.d("MonitorDemoTag", " Device id for periodic update:" + deviceId);
        paramList.add(paramMap);

        mUpdateTimer = SalusModel.getPeriodicUpdater().startTimerForUpdates(APIType.IDEV_GETDEVICE_MAP,
                0,
                DEVICE_DATA_UPDATE_INTERVAL,
                paramList,
                getDeviceSuccessCallback,
                new com.telletia.callback.ErrorCallback(context) {
                    @Override
                    public void onResponse(WellevelError wellevelError) {
                        super.onResponse(wellevelError);
                        deviceParsedCallback.onError(deviceId);
                    }
                });
    }

    /**
     * One-shot read that returns a freshly parsed DeviceDetail and leaves the static maps
     * untouched. The error path uses a plain WellevelErrorCallback, so only onError runs.
     */
    public static void getDeviceValue(final int deviceId, final String devName, final NewDeviceParsedCallback deviceParsedCallback, Activity context){
          GetDeviceSuccessCallback getDeviceSuccessCallback = new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {

                   boolean status;
                   ArrayList<DeviceDetailInfo> deviceDetailInfos = getDeviceResponse.getDeviceDetailInfoList();
                   // The type name given to the parser comes from the first detail entry, so a
                   // reply with an empty detail list throws IndexOutOfBoundsException here.
                   DeviceDetailInfo deviceDetailInfo = deviceDetailInfos.get(0);
                   // A state of 1 maps to a true status; any other value maps to false.
                   status = getDeviceResponse.getState() == 1;

                   // A null or empty devName falls back to "IT500" as the name given to the
                   // parser.
                   String devNameNew = TextUtils.isEmpty(devName) ? "IT500": devName;

                   DeviceDetail deviceDetail = SalusDeviceParser.extractDevice(deviceDetailInfos,
                           status,
                           devNameNew,
                           deviceDetailInfo.getTypeName());

                   deviceParsedCallback.onSuccess(deviceId, deviceDetail);
            }
        };

        // The request always passes "IT500" as its second argument, whatever devName was given.
        getDeviceMgmt().getDevice(deviceId,"IT500", getDeviceSuccessCallback, new WellevelErrorCallback() {
            @Override
            public void onResponse(WellevelError wellevelError) {
                deviceParsedCallback.onError(deviceId);
            }
        });

    }

    /**
     * Cancels and purges the timer, then drops the reference; a cancelled Timer cannot be reused,
     * so the next start method creates a fresh one. With no timer running, it only logs.
     */
    public static void stopUpdateTimer() {
        Log.e("Timer","Stop Timer");
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }

    }

    /**
     * A lookup on the live map: it returns null for an unknown id and throws NullPointerException
     * if the map has not been created yet. The remove helpers follow the same rule.
     */
    public static DeviceDetail getDeviceFromList(int deviceId) {
        return mDeviceDetailMap.get(deviceId);
    }

    public static void removeDevice(int deviceId){
        mDeviceDetailMap.remove(deviceId);
    }

    /**
     * The zone 1 accessors mirror the device ones: getters return the live map, setters replace it
     * outright, and lookup or remove throws while the map is still null.
     */
    public static SparseArray<HeatZone1> getDeviceZone1s() {
        return sHeatZone1Map;
    }

    public static void setDeviceZone1s(SparseArray<HeatZone1> zoneHeaterDataSparseArray) {
        sHeatZone1Map = zoneHeaterDataSparseArray;
    }

    public static HeatZone1 getDeviceZone1FromList(int deviceId) {
        return sHeatZone1Map.get(deviceId);
    }

    public static void removeDeviceZone1(int deviceId){
        sHeatZone1Map.remove(deviceId);
    }

    /**
     * Hot-water accessors with the same live-map and null-map rules as the zone 1 ones.
     */
    public static SparseArray<HotWater> getHotWater() {
        return sHotWaterMap;
    }

    public static void setHotWater(SparseArray<HotWater> hotWater) {
        sHotWaterMap = hotWater;
    }

    public static HotWater getHotWaterFromList(int deviceId) {
        return sHotWaterMap.get(deviceId);
    }

    public static void removeHotWater(int deviceId){
        sHotWaterMap.remove(deviceId);
    }

    /**
     * Zone 2 accessors with the same live-map and null-map rules as the zone 1 ones.
     */
    public static SparseArray<HeatZone2> getDeviceZone2s() {
        return sHeatZone2Map;
    }

    public static void setDeviceZone2s(SparseArray<HeatZone2> zoneHeater2DataSparseArray) {
        sHeatZone2Map = zoneHeater2DataSparseArray;
    }

    public static HeatZone2 getDeviceZone2FromList(int deviceId) {
        return sHeatZone2Map.get(deviceId);
    }

    public static void removeDeviceZone2(int deviceId){
        sHeatZone2Map.remove(deviceId);
    }

    /**
     * Parses the top-level device record into a DeviceDetail, using the record's name and type
     * name and mapping state 1 to a true status. It publishes the result through the static
     * deviceDetail field, then counts the latch down once.
     */
    private static class DevDetailWorker implements  Runnable {
        private CountDownLatch latch;
        private DevicesDetailInfo devicesDetailInfo;

        public DevDetailWorker(DevicesDetailInfo devicesDetailInfo, CountDownLatch latch){
            this.devicesDetailInfo = devicesDetailInfo;
            this.latch = latch;
        }
        @Override
        public void run() {
            // Writes to both the app logger and standard output.
            Log.e("latch", "DeviceListDetailWorker" );
            System.out.println("DeviceListDetailWorker");
            ArrayList<DeviceDetailInfo> deviceDetailInfoList = devicesDetailInfo.getDeviceDetailInfoList();
            boolean status = devicesDetailInfo.getState() == 1;
            deviceDetail = SalusDeviceParser.extractDevice(deviceDetailInfoList,
                    status,
                    devicesDetailInfo.getName(),
                    devicesDetailInfo.getTypeName());

            latch.countDown();
        }
    }

    /**
     * Writes SalusDeviceParser.extractZone1's result to the static heatZone1 field, then counts
     * the latch down once.
     */
    private static class HeatZone1Worker implements  Runnable {
        CountDownLatch latch;
        ArrayList<DeviceDetailInfo> deviceDetailInfoList;

        public HeatZone1Worker(ArrayList<DeviceDetailInfo> deviceDetailInfoList, CountDownLatch latch){
            this.deviceDetailInfoList = deviceDetailInfoList;
            this.latch = latch;
        }
        @Override
        public void run() {
            Log.e("latch", "HeatZone1Worker" );
            System.out.println("HeatZone1Worker");
            heatZone1 = SalusDeviceParser.extractZone1(deviceDetailInfoList);
            latch.countDown();
        }
    }

    /**
     * Writes SalusDeviceParser.extractZone2's result to the static heatZone2 field, then counts
     * the latch down once.
     */
    private static class HeatZone2Worker implements  Runnable {
        CountDownLatch latch;
        ArrayList<DeviceDetailInfo> deviceDetailInfoList;

        public HeatZone2Worker(ArrayList<DeviceDetailInfo> deviceDetailInfoList, CountDownLatch latch){
            this.deviceDetailInfoList = deviceDetailInfoList;
            this.latch = latch;
        }
        @Override
        public void run() {
            Log.e("latch", "HeatZone2Worker" );
            System.out.println("HeatZone2Worker");
            heatZone2 = SalusDeviceParser.extractZone2(deviceDetailInfoList);
            latch.countDown();
        }
    }

    /**
     * Writes SalusDeviceParser.extractHotWater's result to the static hotWater field, then counts
     * the latch down once.
     */
    private static class HotWaterWorker implements  Runnable {
        CountDownLatch latch;
        ArrayList<DeviceDetailInfo> deviceDetailInfoList;

        public HotWaterWorker(ArrayList<DeviceDetailInfo> deviceDetailInfoList, CountDownLatch latch){
            this.deviceDetailInfoList = deviceDetailInfoList;
            this.latch = latch;
        }
        @Override
        public void run() {
            Log.e("latch", "HotWaterWorker" );
            System.out.println("HotWaterWorker");
            hotWater = SalusDeviceParser.extractHotWater(deviceDetailInfoList);
            latch.countDown();
        }
    }
}
