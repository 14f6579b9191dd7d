/*
 * App-facing result for one device, holding its id, its optional presence state, its attribute
 * entries and the data source; it is passed to GetDeviceSuccessCallback.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;

import java.util.ArrayList;

public class GetDeviceResponse extends WellevelResponse {

    private static final long serialVersionUID = 1571366390216932406L;
    private final int deviceId;
    private final Integer state;
    private final ArrayList<DeviceDetailInfo> deviceDetailInfoList;
    private final APIDataSource apiDataSource;

    public GetDeviceResponse(int deviceId, Integer state, ArrayList<DeviceDetailInfo> deviceDetailInfoList,
            APIDataSource apiDataSource) {
        this.deviceId = deviceId;
        this.state = state;
        // A null list is replaced with an empty one, which is what makes the getter's non-null
        // promise hold; a non-null list is stored as given.
        this.deviceDetailInfoList = deviceDetailInfoList != null ? deviceDetailInfoList
                : new ArrayList<DeviceDetailInfo>();
        this.apiDataSource = apiDataSource;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /** 1 = online; null when the cloud did not say. */
    public Integer getState() {
        return state;
    }

    /** Never null. */
    public ArrayList<DeviceDetailInfo> getDeviceDetailInfoList() {
        return deviceDetailInfoList;
    }

    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }
}
