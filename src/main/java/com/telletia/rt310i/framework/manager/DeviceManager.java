/*
 * Keeps one in-memory cache of devices keyed by device id, fills it from server requests sent
 * through ArrReqResolver, and reports results to registered UI listeners, picking each listener by
 * the callback interfaces it implements. Loading the full list takes two chained requests: the
 * device types, then the full detail list. The detail entries are parsed on worker threads, a
 * CountDownLatch joins them, and the result replaces the cache. A Handler timer refreshes one
 * device at a time, and it skips its fetch while a 30-second flag, raised by attribute updates, is
 * set. Adding a device runs in stages. It sends the add request, then the name plus a reboot,
 * polls the list until firmware data and online state appear, sends a refresh, and polls until the
 * properties are valid. A three-minute limit is measured from the add response.
 */
package com.telletia.rt310i.framework.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.device.response.AddDeviceResponse;
import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.device.response.GetDeviceTypesResponse;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.dao.SalusDevice;
import com.telletia.model.SalusModel;
import com.telletia.parser.SalusDeviceParser2;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.ArrReqResolver;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.http.error.SalusArrErrorCallback;
import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;
import com.telletia.rt310i.framework.http.request.device.AddDeviceRequest;
import com.telletia.rt310i.framework.http.request.device.DeviceUpdaterRequest;
import com.telletia.rt310i.framework.http.request.device.RemoveDeviceRequest;
import com.telletia.rt310i.framework.http.request.device.UpdateDeviceRequest;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.DemoData;
import com.telletia.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Lazily created singleton. All state lives in instance fields, so every caller of getInstance
 * shares one device cache, one update timer and one attribute flag.
 */
public class DeviceManager extends BaseManager {
    private static DeviceManager sInstance;
    private Runnable mDeviceUpdateRunnable;
    private Runnable settingAttributesRunnable;
    /**
     * Device cache keyed by device id. A full list load replaces the whole object, while add,
     * remove, single-device refresh, attribute updates and demo loading change entries in place.
     * Code that kept the object from getDeviceList sees the in-place changes but not a later
     * replacement.
     */
    private SparseArray<SalusDevice> mDeviceDetailsList = new SparseArray<>();
    private ConcurrentHashMap<Integer, Integer> mDeviceUpdatesCountList = new ConcurrentHashMap<>();
    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the manager,
     * so the update runnables run on that thread.
     */
    private Handler mDeviceUpdateHandler = new Handler();

    private static final int DEVICE_DATA_UPDATE_INTERVAL = 5;
    /**
     * Set to 1 while the attribute window started by startSettingAttributesTimer is open, and 0
     * otherwise. While it is 1, the periodic updater skips its fetch but keeps rescheduling
     * itself.
     */
    private int isSettingAttributes = 0;
    private Handler settingAttributesHandler = new Handler();

    /**
     * Counts the unsuccessful property checks in addDeviceSetup3. It is reset only when it reaches
     * 5 and when setup succeeds, so a count left over from a timed-out run carries into the next
     * add.
     */
    private int propertyFCheckCount = 0;


    /**
     * Opens a 30 s window during which periodic refreshes are skipped. For example, updates sent
     * 10 s apart keep the flag raised until 30 s after the second one, because each call cancels
     * the earlier pending clear. In demo mode, or for ids 100 and 101, the method only cancels a
     * pending clear and leaves the flag as it is.
     */
    public void startSettingAttributesTimer(int deviceId) {
        // Cancels first so that at most one clear is pending. Without this, an earlier runnable
        // would lower the flag before the newest window ends.
        stopSettingAttributesTimer();

        if (AccountManager.getInstance().isDemoMode() || deviceId == 100 || deviceId == 101)
            return;

        isSettingAttributes = 1;
        settingAttributesRunnable = new Runnable() {
            public void run() {
               isSettingAttributes = 0;
            }
        };
        // The runnable runs on the thread that owns settingAttributesHandler, so the flag is
        // written from that thread.
        settingAttributesHandler.postDelayed(settingAttributesRunnable, 30000);
    }
    /**
     * Removes the pending clear without touching isSettingAttributes. Calling this alone therefore
     * leaves the flag at whatever value it had.
     */
    public void stopSettingAttributesTimer() {
        if (settingAttributesRunnable != null) {
            settingAttributesHandler.removeCallbacks(settingAttributesRunnable);
            settingAttributesRunnable = null;
        }
    }

    /**
     * Creates the instance on first use. Its Handlers bind to the looper of the calling thread.
     */
    public static DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }

        return sInstance;
    }

    /**
     * Checks for null before the lookup because SparseArray.get takes an int, and unboxing a null
     * Integer would throw a NullPointerException. Returns null when the id is not cached.
     */
    public SalusDevice getDeviceForId(Integer deviceId) {
        return deviceId == null ? null : mDeviceDetailsList.get(deviceId);
    }

    /**
     * SparseArray keeps its keys sorted, so valueAt(0) is the device with the smallest id. With
     * ids 7 and 3 cached, device 3 is returned. Returns null when the cache is empty.
     */
    public SalusDevice getPrimaryDevice() {
        return mDeviceDetailsList.size() <= 0 ? null : mDeviceDetailsList.valueAt(0);
    }

    /**
     * Returns the live cache object, not a copy. A later full-list load swaps in a new object that
     * this reference will not see.
     */
    public SparseArray<SalusDevice> getDeviceList() {
        return mDeviceDetailsList;
    }

    public void clearDeviceList() {
        if (mDeviceDetailsList != null) {
            mDeviceDetailsList.clear();
        }
    }

    /**
     * Collects the DeviceDetail of each cached device in ascending id order. Devices with a null
     * detail are skipped, and an empty cache gives an empty list.
     */
    public List<DeviceDetail> getDeviceDetailList() {
        List<DeviceDetail> deviceDetailList = new ArrayList<>();

        for (int i = 0; i < mDeviceDetailsList.size(); i++) {
            int key = mDeviceDetailsList.keyAt(i);

            SalusDevice fullDevice = mDeviceDetailsList.get(key);
            if (fullDevice != null) {
                DeviceDetail deviceDetail = fullDevice.getDeviceDetail();
                if (deviceDetail != null) {
                    deviceDetailList.add(deviceDetail);
                }
            }
        }

        return deviceDetailList;
    }

    /**
     * Entry point for a full refresh. It requests the device types first and continues with the
     * full detail list only on success; the types response itself is not used here. The add-device
     * stages also call this repeatedly as their polling step.
     */
    public void fetchInitialFullDeviceList() {
        ArrReqResolver resolver = new ArrReqResolver();
        HttpRequest httpRequest = new HttpRequest(RequestType.GET_DEVICE_LIST_TYPE);

        resolver.resolveRequest(httpRequest, new GetDeviceTypesSuccessCallback() {
            @Override
            public void onResponse(GetDeviceTypesResponse getDeviceTypesResponse) {
                fetchUserDevicesDetails();

            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
                // Dispatch is by instanceof, so a listener that implements several callback
                // interfaces gets every callback that matches. Only UIDeviceListListener instances
                // hear about list failures.
                List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                for (int i = 0; i < registeredUIListeners.size(); i++) {
                    UIRequestListener listener = registeredUIListeners.get(i);
                    if (listener instanceof UIDeviceListListener) {
                        ((UIDeviceListListener) listener).onDeviceListFailed(wellevelError);
                    }
                }
            }
        });
    }

    /**
     * Second half of the full load. On success it builds a new cache from the RT310 entries and
     * hands it to every registered UIDeviceListListener.
     */
    private void fetchUserDevicesDetails() {
        ArrReqResolver resolver = new ArrReqResolver();

        HttpRequest httpRequest = new HttpRequest(RequestType.GET_FULL_DEVICE_LIST);
        resolver.resolveRequest(httpRequest, new GetDevicesDetailSuccessCallback() {
            @Override
            public void onResponse(GetDevicesDetailResponse getDevicesDetailResponse) {
                // A fresh array is filled by the workers and swapped in only after all of them
                // finish, so readers keep the old cache until the new one is complete.
                SparseArray<SalusDevice> deviceList = new SparseArray<>();

                // When the response or its list is null, nothing happens at all: the cache is
                // unchanged and no listener gets a success or a failure.
                if (getDevicesDetailResponse != null && getDevicesDetailResponse.getDevicesDetailInfoList() != null) {
                    // The count equals the number of entries, and each entry counts down exactly
                    // once, either in its worker or right away below. Example: 3 entries, 2 of
                    // them RT310, give 2 workers and 1 immediate countDown, and await returns when
                    // both workers finish.
                    CountDownLatch latch = new CountDownLatch(getDevicesDetailResponse.getDevicesDetailInfoList().size());

                    for (DevicesDetailInfo devicesDetailInfo : getDevicesDetailResponse.getDevicesDetailInfoList()) {
                        Logger.d(TAG, "Parsing device with DevId :" + devicesDetailInfo.getId() + " UserId :" + devicesDetailInfo.getUserId());
                        // Only entries whose type name is exactly "RT310" are parsed. All other
                        // types are left out of the new cache.
                        if ("RT310".equals(devicesDetailInfo.getTypeName())) {
                            new Thread(new DeviceListDetailWorker(devicesDetailInfo, latch, deviceList)).start();
                        } else {
                            latch.countDown();
                        }
                    }

                    try {
                        // Blocks the thread running this callback until every worker has counted
                        // down. If it is interrupted, the cache is not replaced, but the listeners
                        // below are still notified with the old cache.
                        latch.await();
                        mDeviceDetailsList = deviceList;
                    } catch (InterruptedException ie) {
                        Logger.e(ie);
                    }

                    // Listeners receive the cache object itself, not a copy.
                    List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                    for (int i = 0; i < registeredUIListeners.size(); i++) {
                        UIRequestListener listener = registeredUIListeners.get(i);
                        if (listener instanceof UIDeviceListListener) {
                            ((UIDeviceListListener) listener).onDeviceListSuccess(mDeviceDetailsList);
                        }
                    }
                }
            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
                List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                for (int i = 0; i < registeredUIListeners.size(); i++) {
                    UIRequestListener listener = registeredUIListeners.get(i);
                    if (listener instanceof UIDeviceListListener) {
                        ((UIDeviceListListener) listener).onDeviceListFailed(wellevelError);
                    }
                }
            }
        });
    }

    /**
     * Unlike getDeviceForId, this never returns null. On a miss it builds a placeholder that has
     * only the id set and does not store it in the cache.
     */
    public SalusDevice getDeviceById(int deviceId) {
        SalusDevice device = mDeviceDetailsList.get(deviceId);
        if (device == null) {
            device = new SalusDevice();
            DeviceDetail devDetail = new DeviceDetail();
            devDetail.setmDeviceId(deviceId);
            device.setDeviceDetail(devDetail);
        }

        return device;
    }

    /**
     * When updateDeviceDetails is true, the settings are merged into the device by the parser and
     * the result replaces the cached entry. The singleListener is then called. With bothListeners,
     * every registered UIDeviceAddedListener gets onDeviceAddedSuccess(id, true) and every
     * UIDeviceListener gets onDeviceSuccess, so a listener implementing both interfaces receives
     * both calls.
     */
    public void notifyUIListenersSuccess(SalusDevice device, HashMap<String, String> settings, UIDeviceListener singleListener, boolean bothListeners, boolean updateDeviceDetails) {
        if (updateDeviceDetails) {
            device = SalusDeviceParser2.updateDeviceWithAttr(device, settings);
            // The cache key is read from the device returned by the parser, not from the device
            // passed in.
            mDeviceDetailsList.put(device.getDeviceDetail().getmDeviceId(), device);

        }

        if (singleListener != null) {
            singleListener.onDeviceSuccess(device);
        }

        if (bothListeners) {
            List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
            for (int i = 0; i < registeredUIListeners.size(); i++) {
                UIRequestListener listener = registeredUIListeners.get(i);

                if (listener instanceof UIDeviceAddedListener) {
                    ((UIDeviceAddedListener) listener).onDeviceAddedSuccess(device.getDeviceDetail().getmDeviceId(), true);
                }

                if (listener instanceof UIDeviceListener) {
                    ((UIDeviceListener) listener).onDeviceSuccess(device);
                }
            }
        }
    }

    /**
     * Mirrors notifyUIListenersSuccess for failures. The singleListener is always told, and the
     * registered UIDeviceListener and UIDeviceAddedListener instances are told only when
     * bothListeners is true.
     */
    public void notifyUiListenersFailed(PrettyWellevelError wellevelError, UIDeviceListener singleListener, boolean bothListeners) {
        if (singleListener != null) {
            singleListener.onDeviceFailed(wellevelError);
        }
        if (bothListeners) {
            List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
            for (int i = 0; i < registeredUIListeners.size(); i++) {
                UIRequestListener listener = registeredUIListeners.get(i);
                if (listener instanceof UIDeviceListener) {
                    ((UIDeviceListener) listener).onDeviceFailed(wellevelError);
                }
                if (listener instanceof UIDeviceAddedListener) {
                    ((UIDeviceAddedListener) listener).onDeviceAddedFailed(wellevelError);
                }
            }
        }
    }

    /**
     * In demo mode this does nothing and calls no listener. Otherwise the attribute window opens
     * before the request, so periodic refreshes pause while the change is pending. On success, the
     * cache is updated by merging the sent settings locally rather than by refetching, and only
     * singleListener is told. If newSettings is null, the window still opens but no request is
     * sent and no callback follows.
     */
    public void updateDeviceParamsNoCount(final int deviceId, final HashMap<String, String> newSettings, final UIDeviceListener singleListener) {
        if (!AccountManager.getInstance().isDemoMode()) {
            startSettingAttributesTimer(deviceId);

            ArrReqResolver resolver = new ArrReqResolver();
            if (newSettings != null) {
                resolver.resolveRequest(new UpdateDeviceRequest(deviceId, newSettings), new UpdateDeviceSuccessCallback() {
                    @Override
                    public void onResponse(ReturnCodeResponse returnCodeResponse) {
                        // If the device left the cache before the response arrived, the success is
                        // dropped silently.
                        SalusDevice device = getDeviceForId(deviceId);
                        if (device != null) {
                            notifyUIListenersSuccess(device, newSettings, singleListener, false, true);
                        }
                    }
                }, new SalusArrErrorCallback() {
                    @Override
                    public void onResponse(PrettyWellevelError wellevelError) {
                        notifyUiListenersFailed(wellevelError, singleListener, false);
                    }
                });
            }
        }
    }

    /**
     * Sends the settings with empty callbacks. Unlike updateDeviceParamsNoCount, it does not check
     * demo mode, open the attribute window or touch the cache.
     */
    public void updateDeviceParamsNoCallback(final int deviceId, final HashMap<String, String> newSettings) {
        ArrReqResolver resolver = new ArrReqResolver();
        resolver.resolveRequest(new UpdateDeviceRequest(deviceId, newSettings), new UpdateDeviceSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
            }
        });
    }

    /**
     * On success the device leaves the cache before anyone is told. Then singleListener and every
     * registered UIDeviceDeleteListener are called, so a singleListener that is also registered
     * hears the result twice. Failures follow the same pattern.
     */
    public void removeDevice(final int deviceId, final UIDeviceDeleteListener singleListener) {
        ArrReqResolver resolver = new ArrReqResolver();
        resolver.resolveRequest(new RemoveDeviceRequest(deviceId), new RemoveDeviceSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                mDeviceDetailsList.remove(deviceId);

                if (singleListener != null) {
                    singleListener.onDeviceDeleteSuccess(deviceId);
                }

                List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                for (int i = 0; i < registeredUIListeners.size(); i++) {
                    UIRequestListener listener = registeredUIListeners.get(i);
                    if (listener instanceof UIDeviceDeleteListener) {
                        ((UIDeviceDeleteListener) listener).onDeviceDeleteSuccess(deviceId);
                    }
                }
            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
                if (singleListener != null) {
                    singleListener.onDeviceDeleteFailed(wellevelError);
                }

                List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                for (int i = 0; i < registeredUIListeners.size(); i++) {
                    UIRequestListener listener = registeredUIListeners.get(i);
                    if (listener instanceof UIDeviceDeleteListener) {
                        ((UIDeviceDeleteListener) listener).onDeviceDeleteFailed(wellevelError);
                    }
                }
            }
        });
    }

    /**
     * The device type sent to the server comes from the code prefix via getDeviceType. deviceName
     * is not part of the add request; it is sent later as DEVICE_DESC in addDeviceSetup2. Only the
     * failure of this first request reaches onDeviceAddedFailed.
     */
    public void addNewDevice(final Context context, String devCode, String devPin, final String deviceName, final UIDeviceAddedListener singleListener) {
        ArrReqResolver resolver = new ArrReqResolver();
        resolver.resolveRequest(new AddDeviceRequest(devCode, devPin, getDeviceType(devCode)), new AddDeviceSuccessCallback() {
            @Override
            public void onResponse(AddDeviceResponse addDeviceResponse) {
                // deviceId is boxed here and unboxed by the cache put below, so a null id from the
                // response would throw at that point.
                final Integer deviceId = addDeviceResponse.getDevicesInfo().getId();

                DevicesInfo devicesInfo = addDeviceResponse.getDevicesInfo();
                SalusDevice salusDevice = new SalusDevice();
                DeviceDetail devDetail = new DeviceDetail();

                // The cached entry starts with only the server's id, name and type, which is
                // enough for later refreshes that reuse the name and type.
                devDetail.setmDeviceId(deviceId);
                devDetail.setmDeviceName(devicesInfo.getName());
                devDetail.setmDeviceTypeName(devicesInfo.getTypeName());
                salusDevice.setDeviceDetail(devDetail);

                mDeviceDetailsList.put(deviceId, salusDevice);

                // One timestamp covers both setup stages, so the three-minute limit applies to the
                // whole setup, not to each stage separately.
                final long startTimestamp = System.currentTimeMillis();

                addDeviceSetup2(context, deviceId, deviceName, singleListener, startTimestamp);
            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
                if (singleListener != null) {
                    singleListener.onDeviceAddedFailed(wellevelError);
                }

                List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                for (int i = 0; i < registeredUIListeners.size(); i++) {
                    UIRequestListener listener = registeredUIListeners.get(i);
                    if (listener instanceof UIDeviceAddedListener) {
                        ((UIDeviceAddedListener) listener).onDeviceAddedFailed(wellevelError);
                    }
                }
            }
        });
    }

    /**
     * Stage two sends the chosen name and a reboot request. It learns the outcome through a
     * temporary UIDeviceListener, which reacts to the first onDeviceSuccess or onDeviceFailed
     * delivered to registered listeners, whatever the source. On success it starts polling the
     * full list until the new device reports an old firmware version and is online, then moves on
     * to stage three.
     */
    private void addDeviceSetup2(final Context context, final int deviceId, final String deviceName, final UIDeviceAddedListener singleListener, final long startTimestamp) {
        final UIDeviceListListener uiDeviceListListener = new UIDeviceListListener() {
            @Override
            public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {
                // 3 * 60 * 1000 = 180000 ms. The limit is checked only when a list result arrives.
                // A list arriving 181 s after the add response ends setup with
                // onDeviceAddedSuccess(id, false).
                if ((System.currentTimeMillis() - startTimestamp) > (3 * 60 * 1000)) {
                    unregisterUIListener(this);
                    singleListener.onDeviceAddedSuccess(deviceId, false);
                } else {
                    // Scans for the new id. If the device is ready, polling stops and stage three
                    // begins. If it is found but not ready, the break skips the other entries and
                    // falls through to another fetch.
                    for (int i = 0; i < deviceList.size(); i++) {
                        int key = deviceList.keyAt(i);

                        SalusDevice salusDevice = deviceList.get(key);
                        if (salusDevice != null) {
                            DeviceDetail deviceDetail = salusDevice.getDeviceDetail();
                            if (deviceDetail != null && deviceDetail.getmDeviceId() == deviceId) {
                                if (!TextUtils.isEmpty(deviceDetail.getFimwareOldVersion()) && deviceDetail.isDeviceOnline()) {
                                    // Unregisters before stage three registers its own list
                                    // listener, so the two stages never react to the same list
                                    // result.
                                    unregisterUIListener(this);
                                    addDeviceSetup3(context, deviceId, singleListener, startTimestamp);
                                    return;
                                }

                                break;
                            }
                        }
                    }

                    // Device doesn't have firmware details yet, or isn't online
                    fetchInitialFullDeviceList();
                }
            }

            @Override
            public void onDeviceListFailed(PrettyWellevelError wellevelError) {
                fetchInitialFullDeviceList();
            }
        };

        // Both keys go out in one update, so the rename and the reboot request travel together.
        HashMap<String, String> settings = new HashMap<>();
        settings.put(DevAtr.DEVICE_DESC, deviceName);
        settings.put(DevAtr.DEVICE_REBOOT, "1");

        UIDeviceListener uiDeviceAddedListener = new UIDeviceListener() {
            // Registers the list listener before triggering the fetch so the first result cannot
            // be missed, and tells the UI about the reboot first.
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                singleListener.onRebootDevice();
                registerUIListener(uiDeviceListListener);
                unregisterUIListener(this);
                fetchInitialFullDeviceList();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError wellevelError) {
                unregisterUIListener(this);
                singleListener.onDeviceAddedSuccess(deviceId, false);
            }
        };

        // Registered before the update is sent, so a callback that arrives quickly is still
        // caught.
        registerUIListener(uiDeviceAddedListener);

        ServiceUtility.getInstance().updateDeviceParams(context, deviceId, settings, false);
    }

    /**
     * Stage three sends DEVICE_REFRESH=1 and, once that is acknowledged, waits 2000 ms before
     * polling the list. Setup succeeds with onDeviceAddedSuccess(id, true) when
     * checkManyPropertyValid holds and the device is online. Otherwise it keeps polling, with an
     * extra refresh every fifth miss, until the shared time limit runs out.
     */
    private void addDeviceSetup3(final Context context, final int deviceId, final UIDeviceAddedListener singleListener, final long startTimestamp) {
        final UIDeviceListListener uiDeviceListListener = new UIDeviceListListener() {
            @Override
            public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {
                if ((System.currentTimeMillis() - startTimestamp) > (3 * 60 * 1000)) {
                    unregisterUIListener(this);
                    singleListener.onDeviceAddedSuccess(deviceId, false);
                } else {
                    for (int i = 0; i < deviceList.size(); i++) {
                        int key = deviceList.keyAt(i);

                        SalusDevice salusDevice = deviceList.get(key);
                        if (salusDevice != null) {
                            DeviceDetail deviceDetail = salusDevice.getDeviceDetail();
                            if (deviceDetail != null && deviceDetail.getmDeviceId() == deviceId) {
                                // Both conditions are required; a valid device that is offline
                                // keeps polling.
                                if (salusDevice.checkManyPropertyValid() && deviceDetail.isDeviceOnline()) {
                                    unregisterUIListener(this);

                                    singleListener.onDeviceAddedSuccess(deviceId, true);
                                    propertyFCheckCount = 0;
                                    return;
                                }

                                break;
                            }
                        }
                    }

                    // Every fifth unsuccessful check, ask the device to refresh before polling again
                    propertyFCheckCount++;
                    // Trace: misses 1 to 4 re-poll immediately, and miss 5 resets the counter,
                    // sends another refresh and waits 3000 ms before the next poll.
                    if (propertyFCheckCount == 5) {
                        propertyFCheckCount = 0;
                        HashMap<String, String> settings = new HashMap<>();
                        settings.put(DevAtr.DEVICE_REFRESH, "1");
                        ServiceUtility.getInstance().updateDeviceParams(context, deviceId, settings, false);
                        // A Handler built here binds to the looper of the thread running this
                        // callback.
                        Handler rebootDeviceHandler = new Handler();
                        rebootDeviceHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchInitialFullDeviceList();
                            }
                        }, 3000);
                        // Returns so the delayed poll is the only one scheduled, instead of also
                        // polling immediately below.
                        return;
                    }
                    fetchInitialFullDeviceList();
                }
            }

            @Override
            public void onDeviceListFailed(PrettyWellevelError wellevelError) {
                // As in stage two, list failures retry at once without checking the time limit.
                fetchInitialFullDeviceList();
            }
        };

        HashMap<String, String> settings = new HashMap<>();
        settings.put(DevAtr.DEVICE_REFRESH, "1");

        UIDeviceListener uiDeviceAddedListener = new UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                // Registers the list listener before the delayed fetch and removes the one-shot
                // acknowledgement listener.
                registerUIListener(uiDeviceListListener);
                unregisterUIListener(this);

                Handler rebootDeviceHandler = new Handler();
                rebootDeviceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchInitialFullDeviceList();
                    }
                }, 2000);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError wellevelError) {
                // As in stage two, a failed refresh request ends setup with propertiesValid false.
                unregisterUIListener(this);
                singleListener.onDeviceAddedSuccess(deviceId, false);
            }
        };

        registerUIListener(uiDeviceAddedListener);

        ServiceUtility.getInstance().updateDeviceParams(context, deviceId, settings, false);
    }



    /**
     * Force start device refresh timer
     */
    public void startTimerDeviceUpdaterNow(final Integer deviceId, final Integer updateInterval) {
      // A start time of 0 posts the first fetch with no delay.
      startTimerDeviceUpdater(deviceId, 0, updateInterval);
    }

    /**
     * Start Device update timer
     *
     * @param startTime integer in seconds
     */
    public void startTimerDeviceUpdater(final Integer deviceId, final Integer startTime, final Integer updateInterval) {
        // Stopping first keeps only one refresh chain alive, so calling this for another device
        // switches the timer to that device.
        stopDeviceUpdateTimer();

        mDeviceUpdateRunnable = new Runnable() {
            public void run() {
                if (isSettingAttributes == 0) {
                    fetchUserDeviceDetails(deviceId);
                }
                // Reposts through the field. Once stopDeviceUpdateTimer clears the field and
                // removes the callback, no further run is queued.
                mDeviceUpdateHandler.postDelayed(mDeviceUpdateRunnable, (updateInterval * 1000));
            }
        };
        mDeviceUpdateHandler.postDelayed(mDeviceUpdateRunnable, (startTime * 1000));
    }

    /**
     * Removes the pending run and clears the field, so calling it twice is harmless.
     */
    public void stopDeviceUpdateTimer() {
        if (mDeviceUpdateRunnable != null) {
            mDeviceUpdateHandler.removeCallbacks(mDeviceUpdateRunnable);
            mDeviceUpdateRunnable = null;
        }
    }

    /**
     * Throws a plain Exception whose message tells a missing device apart from an offline one, so
     * callers must catch Exception.
     */
    public SalusDevice getSalusDeviceById(Integer deviceId) throws Exception {
        SalusDevice salusDevice = getInstance().getDeviceForId(deviceId);
        if (salusDevice == null || salusDevice.getDeviceDetail() == null) {
            throw new Exception("No device found!");
        }
        if(!salusDevice.getDeviceDetail().isDeviceOnline()) {
            throw new Exception("Device offline!");
        }

        return salusDevice;
    }

    /**
     * Looks up the device whose id is stored in SalusRT310Application.deviceId. On a miss, and
     * only when allowed, it falls back to the device with the smallest id. If the fallback device
     * exists and is online, its id becomes the new current id. An offline fallback throws before
     * that write, so the stored id stays unchanged.
     */
    public SalusDevice getCurrentSalusDevice(boolean returnPrimaryIfCurrentNotFound) throws Exception {
        boolean primaryDevice = false;
        SalusDevice salusDevice = getInstance().getDeviceForId(SalusRT310Application.deviceId);
        if (salusDevice == null && returnPrimaryIfCurrentNotFound) {
            salusDevice = getInstance().getPrimaryDevice();
            primaryDevice = true;
        }
        if (salusDevice == null || salusDevice.getDeviceDetail() == null) {
            throw new Exception("No device found!");
        }
        if(!salusDevice.getDeviceDetail().isDeviceOnline()) {
            throw new Exception("Device offline!");
        }
        if(primaryDevice) {
            SalusRT310Application.deviceId = salusDevice.getDeviceDetail().getmDeviceId();
        }

        return salusDevice;
    }

    /**
     * Falls back to the primary device by default.
     */
    public SalusDevice getCurrentSalusDevice() throws Exception {
        return getCurrentSalusDevice(true);
    }

    /**
     * Splits each device into four arrays keyed by id (details, zone 1, zone 2, hot water) and
     * passes them to the SalusModel setters. Devices without a detail are skipped, while null zone
     * or hot-water values are still stored under their id.
     */
    public void updateDeviceLists(SparseArray<SalusDevice> deviceStateList) {
        SparseArray<DeviceDetail> deviceDetails = new SparseArray<>();
        SparseArray<HeatZone1> deviceHeatingZone1 = new SparseArray<>();
        SparseArray<HeatZone2> deviceHeatingZone2 = new SparseArray<>();
        SparseArray<HotWater> deviceHotWater = new SparseArray<>();

        for (int i = 0; i < deviceStateList.size(); i++) {
            int key = deviceStateList.keyAt(i);
            SalusDevice salusDevice = deviceStateList.get(key);

            if (salusDevice != null) {
                DeviceDetail deviceDetail = salusDevice.getDeviceDetail();
                if (deviceDetail != null) {
                    // append is efficient here because the input is walked in ascending key order,
                    // so keys arrive sorted.
                    deviceDetails.append(deviceDetail.getmDeviceId(), deviceDetail);
                    deviceHeatingZone1.append(deviceDetail.getmDeviceId(), salusDevice.getZone1());
                    deviceHeatingZone2.append(deviceDetail.getmDeviceId(), salusDevice.getZone2());
                    deviceHotWater.append(deviceDetail.getmDeviceId(), salusDevice.getHotWater());
                }
            }
        }
        SalusModel.setDevices(deviceDetails);
        SalusModel.setDeviceZone1s(deviceHeatingZone1);
        SalusModel.setDeviceZone2s(deviceHeatingZone2);
        SalusModel.setHotWater(deviceHotWater);
    }

    /**
     * Fetches the details of a single device and notifies the registered listeners
     */
    private void fetchUserDeviceDetails(final int deviceId) {
        Logger.i("MonitorDemoTag", " Device id for periodic update:" + deviceId);

        ArrReqResolver resolver = new ArrReqResolver();
        // The cached entry is found by the id in the response. Its stored name and type are passed
        // to the parser together with the fresh attribute list. The success path broadcasts
        // onDeviceSuccess to every registered UIDeviceListener, including the temporary listeners
        // of an add-device run.
        resolver.resolveRequest(new DeviceUpdaterRequest(deviceId, "IT500", null), new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusDevice currentSalusDevice = mDeviceDetailsList.get(getDeviceResponse.getDeviceId());
                if (currentSalusDevice == null) {
                    Logger.e(TAG, "Could not find device for periodic update with id: " + deviceId);
                } else {
                    boolean deviceOnline = false;
                    // A null state is treated as offline; only a state of exactly 1 counts as
                    // online.
                    if (getDeviceResponse.getState() != null) {
                        if (getDeviceResponse.getState() == 1) {
                            deviceOnline = true;
                        }
                    }
                    SalusDevice salusDevice = null;

                    String deviceName = currentSalusDevice.getDeviceDetail().getmDeviceName();
                    String deviceTypeName = currentSalusDevice.getDeviceDetail().getmDeviceTypeName();

                    ArrayList<DeviceDetailInfo> devDetailsInfoList = getDeviceResponse.getDeviceDetailInfoList();
                    CountDownLatch latch = new CountDownLatch(1);
                    SparseArray<SalusDevice> deviceList = new SparseArray<>();
                    // Parsing runs on a new thread while this thread waits on a latch of 1, so the
                    // result is complete when await returns.
                    new Thread(new DeviceDetailWorker(devDetailsInfoList, latch, deviceOnline, deviceName, deviceTypeName, deviceList)).start();
                    try {
                        latch.await();
                        // The result is read under the requested id, so a parsed device that
                        // carries any other id leaves salusDevice null and is logged as a parse
                        // error.
                        salusDevice = deviceList.get(deviceId);
                    } catch (InterruptedException ie) {
                        Logger.e(ie);
                    }

                    if (salusDevice == null) {
                        Logger.e(TAG, "Device parsing error for id: " + deviceId);
                    } else {
                        // Update list with new info
                        mDeviceDetailsList.put(deviceId, salusDevice);

                        List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                        for (int i = 0; i < registeredUIListeners.size(); i++) {
                            UIRequestListener listener = registeredUIListeners.get(i);
                            if (listener instanceof UIDeviceListener) {
                                ((UIDeviceListener) listener).onDeviceSuccess(salusDevice);
                            }
                        }
                    }
                }

            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
                // Refresh failures go to every registered UIDeviceListener, which includes an
                // add-device listener still waiting for its acknowledgement.
                List<UIRequestListener> registeredUIListeners = getRegisteredUIListeners();
                for (int i = 0; i < registeredUIListeners.size(); i++) {
                    UIRequestListener listener = registeredUIListeners.get(i);
                    if (listener instanceof UIDeviceListener) {
                        ((UIDeviceListener) listener).onDeviceFailed(wellevelError);
                    }
                }
            }
        });
    }

    /**
     * Same refresh and parse as fetchUserDeviceDetails, but it only updates the cache. No listener
     * is notified, and errors are ignored.
     */
    private void fetchUserDeviceDetailsNoCallback(final int deviceId) {
        Logger.i("MonitorDemoTag", " Device id for no callback:" + deviceId);

        ArrReqResolver resolver = new ArrReqResolver();
        resolver.resolveRequest(new DeviceUpdaterRequest(deviceId, "IT500", null), new GetDeviceSuccessCallback() {
            @Override
            public void onResponse(GetDeviceResponse getDeviceResponse) {
                SalusDevice currentSalusDevice = mDeviceDetailsList.get(getDeviceResponse.getDeviceId());
                if (currentSalusDevice == null) {
                    Logger.e(TAG, "Could not find device with id: " + deviceId);
                } else {
                    // Online only when the state equals 1.
                    boolean deviceOnline = getDeviceResponse.getState() == 1;
                    SalusDevice salusDevice = null;

                    String deviceName = currentSalusDevice.getDeviceDetail().getmDeviceName();
                    String deviceTypeName = currentSalusDevice.getDeviceDetail().getmDeviceTypeName();

                    ArrayList<DeviceDetailInfo> devDetailsInfoList = getDeviceResponse.getDeviceDetailInfoList();
                    CountDownLatch latch = new CountDownLatch(1);
                    SparseArray<SalusDevice> deviceList = new SparseArray<>();
                    new Thread(new DeviceDetailWorker(devDetailsInfoList, latch, deviceOnline, deviceName, deviceTypeName, deviceList)).start();
                    try {
                        latch.await();
                        salusDevice = deviceList.get(deviceId);
                    } catch (InterruptedException ie) {
                        Logger.e(ie);
                    }

                    if (salusDevice == null) {
                        Logger.e(TAG, "Device parsing error for id: " + deviceId);
                    } else {
                        // Replaces the cached entry without telling any listener.
                        mDeviceDetailsList.put(deviceId, salusDevice);
                    }
                }
            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError wellevelError) {
            }
        });
    }


    /**
     * Results of a full list load. On success the listener receives the cache object itself.
     */
    public interface UIDeviceListListener extends UIRequestListener {

        void onDeviceListSuccess(SparseArray<SalusDevice> deviceList);

        void onDeviceListFailed(PrettyWellevelError wellevelError);
    }

    /**
     * Results of single-device refreshes and attribute updates. The add-device stages also use
     * this interface as a one-shot acknowledgement of their setting updates.
     */
    public interface UIDeviceListener extends UIRequestListener {
        void onDeviceSuccess(SalusDevice device);

        void onDeviceFailed(PrettyWellevelError wellevelError);
    }

    /**
     * Removal results, sent both to the caller's listener and to every registered implementation.
     */
    public interface UIDeviceDeleteListener extends UIRequestListener {
        void onDeviceDeleteSuccess(Integer deviceId);

        void onDeviceDeleteFailed(PrettyWellevelError wellevelError);
    }

    /**
     * onRebootDevice fires once the rename and reboot request is acknowledged.
     * onDeviceAddedSuccess passes true only when setup reached a valid, online state, and false
     * after a time-out or a failed setup update. onDeviceAddedFailed comes from a failed add
     * request or from notifyUiListenersFailed.
     */
    public interface UIDeviceAddedListener extends UIRequestListener {
        void onRebootDevice();
        void onDeviceAddedSuccess(Integer deviceId, boolean propertiesValid);

        void onDeviceAddedFailed(PrettyWellevelError wellevelError);
    }

    /**
     * Case-sensitive prefix match. "SRT12" maps to "RT310", and "STA12" or any other code maps to
     * "IT500". A null code throws a NullPointerException.
     */
    private String getDeviceType(String devCode) {
        if (devCode.startsWith("STA")) {
            return "IT500";
        } else if (devCode.startsWith("SRT")) {
            return "RT310";
        }
        return "IT500";
    }

    /**
     * Puts the two demo devices into the cache, replacing any entries with the same ids and
     * keeping the rest. Only these two are pushed to SalusModel.
     */
    public void loadDemoData() {
        SalusDevice firstDemoDevice = DemoData.getSalusDevice1();
        SalusDevice secondDemoDevice = DemoData.getSalusDevice2();
        mDeviceDetailsList.put(firstDemoDevice.getDeviceDetail().getmDeviceId(), firstDemoDevice);
        mDeviceDetailsList.put(secondDemoDevice.getDeviceDetail().getmDeviceId(), secondDemoDevice);

        SparseArray<SalusDevice> salusDevices = new SparseArray<>();
        salusDevices.put(firstDemoDevice.getDeviceDetail().getmDeviceId(), firstDemoDevice);
        salusDevices.put(secondDemoDevice.getDeviceDetail().getmDeviceId(), secondDemoDevice);
        updateDeviceLists(salusDevices);
    }

    /**
     * One worker per RT310 entry. It decides the online state, parses the full device, adds it to
     * the shared list and counts the latch down once.
     */
    private static class DeviceListDetailWorker implements Runnable {
        private DevicesDetailInfo deviceInfo;
        private SparseArray<SalusDevice> deviceList;
        private CountDownLatch latch;

        DeviceListDetailWorker(DevicesDetailInfo devicesDetailInfo, CountDownLatch latch, SparseArray<SalusDevice> deviceList) {
            this.deviceInfo = devicesDetailInfo;
            this.latch = latch;
            this.deviceList = deviceList;
        }

        @Override
        public void run() {
            Logger.d(TAG, "DeviceListDetailWorker - parsing device");

            boolean deviceOnline = false;
            ArrayList<DeviceDetailInfo> devDetailsInfoList = deviceInfo.getDeviceDetailInfoList();
            // Only the first DEVICE_ONLINE attribute counts: "1" means online, and any other value
            // or a missing attribute means offline.
            for (DeviceDetailInfo info : deviceInfo.getDeviceDetailInfoList()) {
                if (DevAtr.DEVICE_ONLINE.equals(info.getAttrName())) {
                    if ("1".equals(info.getAttrValue())) {
                        deviceOnline = true;
                    }
                    break;
                }
            }

            SalusDevice salusDevice = SalusDeviceParser2.extractFullDevice(devDetailsInfoList, deviceOnline, deviceInfo.getName(), deviceInfo.getTypeName());
            // Several workers share the same list
            synchronized (deviceList) {
                // SparseArray.append falls back to an ordinary insert when a key is not larger
                // than the current last key, so entries land correctly in whatever order the
                // workers finish.
                deviceList.append(salusDevice.getDeviceDetail().getmDeviceId(), salusDevice);
            }
            // Counting down after the append means the waiting thread sees this entry once await
            // returns.
            latch.countDown();
        }
    }

    /**
     * Parses one device for the single-device refresh. No lock is needed because only this worker
     * writes to its fresh list before the latch releases the waiting thread.
     */
    private static class DeviceDetailWorker implements Runnable {
        private boolean isOnline;
        private String deviceName;
        private String deviceTypeName;
        private CountDownLatch latch;
        private ArrayList<DeviceDetailInfo> deviceInfo;
        private SparseArray<SalusDevice> deviceList;

        DeviceDetailWorker(ArrayList<DeviceDetailInfo> deviceInfo, CountDownLatch latch, boolean isOnline, String deviceName, String deviceTypeName, SparseArray<SalusDevice> deviceList) {
            this.deviceInfo = deviceInfo;
            this.deviceName = deviceName;
            this.deviceTypeName = deviceTypeName;
            this.isOnline = isOnline;
            this.latch = latch;
            this.deviceList = deviceList;
        }

        @Override
        public void run() {
            Logger.d(TAG, "DeviceDetailWorker - parsing device");
            SalusDevice salusDevice = SalusDeviceParser2.extractFullDevice(deviceInfo, isOnline, deviceName, deviceTypeName);
            deviceList.append(salusDevice.getDeviceDetail().getmDeviceId(), salusDevice);
            latch.countDown();
        }
    }

}
