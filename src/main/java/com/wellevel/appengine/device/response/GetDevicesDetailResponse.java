/*
 * Immutable holder of device detail rows together with the data source they came from; the
 * constructor swaps a null list for an empty one, which is what keeps the getter from returning
 * null.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DevicesDetailInfo;

import java.util.ArrayList;

public class GetDevicesDetailResponse extends WellevelResponse {

    private static final long serialVersionUID = 3313452094457342085L;
    private final ArrayList<DevicesDetailInfo> devicesDetailInfoList;
    private final APIDataSource apiDataSource;

    public GetDevicesDetailResponse(ArrayList<DevicesDetailInfo> devicesDetailInfoList, APIDataSource apiDataSource) {
        // A non-null list is stored as the same reference, so later changes made by the caller
        // show through the getter.
        this.devicesDetailInfoList = devicesDetailInfoList != null ? devicesDetailInfoList
                : new ArrayList<DevicesDetailInfo>();
        // Stored unchecked and may be null.
        this.apiDataSource = apiDataSource;
    }

    /** Never null. */
    public ArrayList<DevicesDetailInfo> getDevicesDetailInfoList() {
        return devicesDetailInfoList;
    }

    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }
}
