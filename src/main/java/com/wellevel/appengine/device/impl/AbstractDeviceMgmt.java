/*
 * Delivers the results of device calls that combine several requests to the app's success
 * callbacks. For the device list, the map of devices is copied and sorted by id, then a runnable
 * on DatabaseProcessingQueue reconciles the session user's cached Devices rows with it and
 * afterwards posts the response on the thread the caller's origin selects. The reconciliation adds
 * new devices, rewrites changed ones and deletes cached devices that the cloud no longer lists.
 * For device details, the values are only sorted and posted to the main thread, and the cache is
 * not touched. Both paths share the BY_ID ordering.
 */
package com.wellevel.appengine.device.impl;

import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueue;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueueRunnable;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Result delivery shared by the device calls that combine several requests.
 */
public abstract class AbstractDeviceMgmt {

    /**
     * Orders ascending by id. It is also applied to DevicesDetailInfo lists, which compiles only
     * because that type is a DevicesInfo.
     */
    private static final Comparator<DevicesInfo> BY_ID = new Comparator<DevicesInfo>() {
        @Override
        public int compare(DevicesInfo a, DevicesInfo b) {
            return a.getId() < b.getId() ? -1 : (a.getId() == b.getId() ? 0 : 1);
        }
    };

    /**
     * Syncs the session user's cached devices with the given list (add, update, delete), then
     * sends a GetDevicesResponse, ordered by id, on the thread the origin asks for. The sync runs
     * on DatabaseProcessingQueue, so work queued afterwards (such as attribute writes) sees the
     * devices. A null state from the cloud keeps the cached state.
     */
    protected void sendResponseAndSyncDBForGetDevices(final ConcurrentHashMap<Integer, DevicesInfo> devicesInfoMap,
            final APIDataSource apiDataSource, final GetDevicesSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback, final APICallerOrigin origin) {
        // The values are copied on the calling thread, so the list that is synced and sent is
        // fixed at call time even if the concurrent map changes afterwards.
        final ArrayList<DevicesInfo> list = new ArrayList<>(devicesInfoMap.values());
        Collections.sort(list, BY_ID);
        // The user id is read now rather than inside the queued runnable and is -1 when the
        // session holds no user id.
        final int userId = SessionUtils.getInstance().getInt("user_id", -1);

        Runnable runnableDB = new Runnable() {
            @Override
            public void run() {
                // A failed sync is logged and swallowed, so the callback still receives the cloud
                // list; the cache may then be partly updated.
                try {
                    syncDevices(list, userId);
                } catch (Exception e) {
                    Logger.e("AppEngineLog", "Devices cache sync failed", e);
                }
                // The response is built only after the sync step, so a callback that reads the
                // cache sees the synced rows unless the sync failed.
                final GetDevicesResponse response = new GetDevicesResponse(list, apiDataSource);
                CommonUtils.runOnCorrectThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                }, origin);
            }
        };
        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(runnableDB));
    }

    /**
     * Reconciles one user's cached devices with the cloud list. For example, if the cache holds
     * ids 1 and 2 for the user and the cloud lists 2 and 3: id 2 is compared and rewritten only if
     * it differs, id 3 is added (or rewritten if it is cached under another user), and id 1 is
     * left in dbMap and then deleted together with its attributes, data and alerts.
     */
    private static void syncDevices(ArrayList<DevicesInfo> cloudList, int userId) {
        HashMap<Integer, DevicesInfo> dbMap = new HashMap<>();
        ArrayList<DevicesInfo> dbList = DevicesDBUtils.getDevicesByUserId(userId);
        if (dbList != null) {
            for (DevicesInfo info : dbList) {
                dbMap.put(info.getId(), info);
            }
        }
        for (DevicesInfo cloud : cloudList) {
            // Removing each matched id leaves dbMap holding exactly the cached devices that are
            // absent from the cloud list.
            DevicesInfo db = dbMap.remove(cloud.getId());
            if (db == null) {
                // possibly cached under another user
                db = DevicesDBUtils.getDeviceById(cloud.getId());
            }
            DevicesInfo row = cloud;
            // A null cloud state keeps the cached one: a cloud row with state null and a cached
            // state of 1 is written with state 1, and the cloud object itself is left unchanged.
            if (cloud.getState() == null && db != null && db.getState() != null) {
                row = new DevicesInfo(cloud.getId(), cloud.getUserId(), cloud.getTypeName(), cloud.getName(),
                        db.getState());
            }
            // A device with no cached row is inserted; an existing row is rewritten only when it
            // differs from the merged row, which avoids needless writes.
            if (db == null) {
                DevicesDBUtils.addDevice(row);
            } else if (!row.equals(db)) {
                DevicesDBUtils.updateDevice(row);
            }
        }
        // Every remaining entry is a cached device of this user that the cloud no longer reports;
        // deleteDeviceById also removes its dependent rows.
        for (Map.Entry<Integer, DevicesInfo> entry : dbMap.entrySet()) {
            DevicesDBUtils.deleteDeviceById(entry.getKey());
        }
    }

    /**
     * Sends a GetDevicesDetailResponse, ordered by device id, to the app on the main thread.
     */
    protected void sendResponseForGetDevicesDetails(final ConcurrentHashMap<Integer, DevicesDetailInfo> devicesDetailInfoMap,
            final APIDataSource apiDataSource, final GetDevicesDetailSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        // The details are sorted but not cached, and they always go to the main thread, unlike the
        // device list, whose thread depends on the origin.
        ArrayList<DevicesDetailInfo> list = new ArrayList<>(devicesDetailInfoMap.values());
        Collections.sort(list, BY_ID);
        final GetDevicesDetailResponse response = new GetDevicesDetailResponse(list, apiDataSource);
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                successCallback.onResponse(response);
            }
        });
    }
}
