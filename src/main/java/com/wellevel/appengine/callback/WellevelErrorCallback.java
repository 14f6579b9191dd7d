/*
 * Receives a WellevelError; every IAlertMgmt method takes one of these.
 */
package com.wellevel.appengine.callback;

import com.wellevel.appengine.exception.WellevelError;

public interface WellevelErrorCallback {
    void onResponse(WellevelError error);
}
