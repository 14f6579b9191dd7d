/*
 * App-facing result holding the known device types as DeviceTypesInfo, along with the data source
 * they came from; it is passed to GetDeviceTypesSuccessCallback.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceTypesInfo;

import java.util.ArrayList;

public class GetDeviceTypesResponse extends WellevelResponse {

    private static final long serialVersionUID = 6771151434325307262L;
    private final ArrayList<DeviceTypesInfo> deviceTypesInfoList;
    private final APIDataSource apiDataSource;

    public GetDeviceTypesResponse(ArrayList<DeviceTypesInfo> deviceTypesInfoList, APIDataSource apiDataSource) {
        // A null list becomes an empty one, so getDeviceTypesInfoList never returns null; a
        // non-null list is kept as given.
        this.deviceTypesInfoList = deviceTypesInfoList != null ? deviceTypesInfoList
                : new ArrayList<DeviceTypesInfo>();
        this.apiDataSource = apiDataSource;
    }

    public ArrayList<DeviceTypesInfo> getDeviceTypesInfoList() {
        return deviceTypesInfoList;
    }

    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }
}
