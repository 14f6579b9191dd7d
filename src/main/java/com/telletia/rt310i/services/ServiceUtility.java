/*
 * Batches per-device attribute updates and hands them to UpdateDeviceService at most about once a
 * second. updateDeviceParams stores a pending request in a static map keyed by device id, or
 * merges it into one already there. The first call creates a Handler whose runnable drains the map
 * every 1000 ms and reposts itself. Draining turns each entry into an Intent carrying the device
 * id, the attribute map and the stop-load flag, which the service reads back under the same keys.
 * The map, handler and singleton are static, so every caller shares one queue and one timer.
 */
package com.telletia.rt310i.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceUtility {

    /**
     * Intent extra key for the flag that tells the service whether to start the device manager's
     * setting-attributes timer; UpdateDeviceService reads it under the same key.
     */
    public static final String STOP_LOAD_PROPERTY = "stop_load_property";

    private static ServiceUtility serviceUtilityInstance = null;
    private static final int UPDATE_MIN_INTERVAL_MS = 1000;
    /**
     * Pending requests by device id: at most one per device, replaced or merged until the next
     * drain.
     */
    private static Map<Integer, UpdateParamsObject> mRequestQueue = new ConcurrentHashMap<>();
    /**
     * Created lazily by the first update call; once it is non-null the repeating drain is already
     * running, so later calls don't schedule a second one.
     */
    private static Handler updateHandler = null;
    /**
     * Drains and then reposts itself, so once started it runs every 1000 ms for the life of the
     * process, even when the queue is empty.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            executeRequests();
            updateHandler.postDelayed(updateRunnable, UPDATE_MIN_INTERVAL_MS);
        }
    };

    /**
     * Lazily creates the single shared instance; synchronized so two threads can't each build one.
     */
    public static synchronized ServiceUtility getInstance() {
        if (serviceUtilityInstance == null){
            serviceUtilityInstance = new ServiceUtility();
        }
        return serviceUtilityInstance;
    }

    private ServiceUtility(){
    }

    /**
     * Defaults stopLoadProperty to true.
     */
    public void updateDeviceParams(Context context, int devId, HashMap<String, String> attributeMap) {

        updateDeviceParams(context, devId, attributeMap, true);
    }

    public void updateDeviceParams(Context context, int devId, HashMap<String, String> attributeMap, boolean stopLoadProperty) {

        // Keyed by device id: a newer request for the same device is merged into one not yet
        // sent, newer values winning. For example, two calls for device 7 within 1000 ms send one
        // map holding both.
        UpdateParamsObject pending = mRequestQueue.get(devId);
        if (pending != null) {
            HashMap<String, String> merged = new HashMap<>(pending.getAttrMap());
            merged.putAll(attributeMap);
            attributeMap = merged;
        }
        mRequestQueue.put(devId, new UpdateParamsObject(context, devId, attributeMap, stopLoadProperty));

        if (updateHandler == null) {
            // new Handler() binds to the calling thread's Looper, so the first call must come from
            // a thread that has one, such as the main thread; every drain then runs on that
            // thread.
            updateHandler = new Handler();
            updateHandler.postDelayed(updateRunnable, UPDATE_MIN_INTERVAL_MS);
        }
    }

    private class UpdateParamsObject {

        private Context context;
        private int deviceId = 0;
        private HashMap<String, String> attrMap = null;
        private boolean stopLoadProperty = false;

        public UpdateParamsObject(Context context, int deviceId, HashMap<String, String> attrMap) {
            this.context = context;
            this.deviceId = deviceId;
            this.attrMap = attrMap;
        }

        public UpdateParamsObject(Context context, int deviceId, HashMap<String, String> attrMap, boolean stopLoadProp) {
            this.context = context;
            this.deviceId = deviceId;
            this.attrMap = attrMap;
            this.stopLoadProperty = stopLoadProp;
        }

        public Context getContext() {
            return context;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public HashMap<String, String> getAttrMap() {
            return attrMap;
        }

        public boolean getStopLoadProperty() {
            return  stopLoadProperty;
        }
    }

    public static final String DEVICE_ID_KEY = "device_id";
    public static final String ATTR_MAP_KEY = "attr_map";

    /**
     * Iterating a ConcurrentHashMap while removing from it doesn't throw, so each key seen is sent
     * once and then dropped from the queue.
     */
    private void executeRequests() {

        if (!mRequestQueue.isEmpty()) {
            for (Integer key : mRequestQueue.keySet()) {
                UpdateParamsObject paramsObject = mRequestQueue.get(key);
                startUpdateService(paramsObject.getContext(),
                        paramsObject.getDeviceId(),
                        paramsObject.getAttrMap(), paramsObject.getStopLoadProperty());

                mRequestQueue.remove(key);
            }
        }
    }

    /**
     * The attribute map travels as a Serializable HashMap extra, and the service unpacks all three
     * extras under these keys.
     */
    private void startUpdateService(Context context, int deviceId, HashMap<String, String> attrMap, boolean stopLoadProperty) {
        Intent intent = new Intent(context, UpdateDeviceService.class);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(ATTR_MAP_KEY, attrMap);
        intent.putExtra(STOP_LOAD_PROPERTY, stopLoadProperty);
        context.startService(intent);
    }

}
