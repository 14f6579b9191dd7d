/*
 * Immutable holder of device rows together with the data source they came from; a null list passed
 * to the constructor becomes an empty one.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DevicesInfo;

import java.util.ArrayList;

public class GetDevicesResponse extends WellevelResponse {

    private static final long serialVersionUID = -8424437549950577436L;
    private final ArrayList<DevicesInfo> devicesInfoList;
    private final APIDataSource apiDataSource;

    public GetDevicesResponse(ArrayList<DevicesInfo> devicesInfoList, APIDataSource apiDataSource) {
        // A non-null list is kept as the same reference, not copied, so the caller and this
        // response share it.
        this.devicesInfoList = devicesInfoList != null ? devicesInfoList : new ArrayList<DevicesInfo>();
        // Stored unchecked and may be null.
        this.apiDataSource = apiDataSource;
    }

    /** Never null. */
    public ArrayList<DevicesInfo> getDevicesInfoList() {
        return devicesInfoList;
    }

    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }
}
