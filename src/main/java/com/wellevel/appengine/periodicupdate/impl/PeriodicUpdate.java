/*
 * Copies each device map from params, then schedules a daemon timer task that calls getDevice once
 * per copied map on every tick, passing results to the given callbacks. The pause and the interval
 * are converted by toMillis, and the interval is held to at least one second. Polling stops only
 * when the caller cancels the returned Timer.
 */
package com.wellevel.appengine.periodicupdate.impl;

import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the cloud with a java.util.Timer. Times below 1000 are taken as seconds (the app passes
 * 0, 5, 7 or 10), larger ones as milliseconds.
 */
public class PeriodicUpdate implements IPeriodicUpdate {

    @Override
    public Timer startTimerForUpdates(APIType apiType, Integer defaultPause, Integer pollInterval,
            ArrayList<Object> params, final GetDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        // The maps are copied, so later changes to the caller's maps do not reach the polls;
        // entries that are not a HashMap are ignored, and if none remain the timer ticks without
        // calling anything.
        final ArrayList<HashMap<Integer, String>> deviceMaps = new ArrayList<>();
        if (params != null) {
            for (Object param : params) {
                if (param instanceof HashMap) {
                    @SuppressWarnings("unchecked")
                    HashMap<Integer, String> map = (HashMap<Integer, String>) param;
                    deviceMaps.add(new HashMap<>(map));
                }
            }
        }
        // A daemon thread, so a pending timer does not keep the JVM alive; each poll starts on
        // this timer thread, not on the main thread.
        Timer timer = new Timer("WellevelPeriodicUpdate", true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                for (HashMap<Integer, String> devices : deviceMaps) {
                    ObjectFactory.getInstance().getDeviceMgmtInstance()
                            .getDevice(devices, successCallback, errorCallback);
                }
            }
        };
        // For example pollInterval 5 gives 5000 ms, while 0 or null gives 0 and is raised to 1000,
        // since Timer.schedule rejects a period of zero.
        long period = Math.max(toMillis(pollInterval), 1000L);
        timer.schedule(task, toMillis(defaultPause), period);
        return timer;
    }

    private static long toMillis(Integer time) {
        if (time == null || time < 0) {
            return 0;
        }
        // For example 7 gives 7000, 999 gives 999000, and 1000 stays 1000 ms.
        return time < 1000 ? time * 1000L : time;
    }
}
