/*
 * App-facing result of a time series request, holding the samples as DeviceDataInfo, the data
 * source and the device id; it is passed to GetDeviceTS2SuccessCallback.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceDataInfo;

import java.util.LinkedList;

public class GetDeviceDecimatedTS2Response extends WellevelResponse {

    private static final long serialVersionUID = -3985960590839771165L;
    private final LinkedList<DeviceDataInfo> deviceDataInfoList;
    private final APIDataSource apiDataSource;
    private final int deviceId;

    public GetDeviceDecimatedTS2Response(LinkedList<DeviceDataInfo> deviceDataInfoList, APIDataSource apiDataSource,
            int deviceId) {
        // A null list becomes an empty LinkedList, so callers can iterate without a null check; a
        // non-null list is kept as given.
        this.deviceDataInfoList = deviceDataInfoList != null ? deviceDataInfoList : new LinkedList<DeviceDataInfo>();
        this.apiDataSource = apiDataSource;
        this.deviceId = deviceId;
    }

    public LinkedList<DeviceDataInfo> getDeviceDataInfoList() {
        return deviceDataInfoList;
    }

    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
