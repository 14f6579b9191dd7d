/*
 * Wraps the AlertsInfo rows passed to both trigger list callbacks.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.database.AlertsInfo;

import java.util.ArrayList;

/**
 * Triggers of a user or a device.
 */
public class GetTriggersListResponse extends WellevelResponse {

    private static final long serialVersionUID = -4025380287612460851L;
    private final ArrayList<AlertsInfo> alertsInfoList;

    public GetTriggersListResponse(ArrayList<AlertsInfo> alertsInfoList) {
        // A null list becomes an empty one, so callers can iterate without a null check; a
        // non-null list is stored as given, not copied.
        this.alertsInfoList = alertsInfoList != null ? alertsInfoList : new ArrayList<AlertsInfo>();
    }

    /** Never null. */
    public ArrayList<AlertsInfo> getAlertsInfoList() {
        return alertsInfoList;
    }
}
