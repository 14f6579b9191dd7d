package com.wellevel.appengine.device.callback;

/**
 * Called once the eco system names of a device were refreshed.
 */
public interface RefreshEcoSystemNamesSuccessCallback {

    void onResponse();
}
