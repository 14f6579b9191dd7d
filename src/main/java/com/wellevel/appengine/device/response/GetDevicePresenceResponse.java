/*
 * App-facing presence result passed to GetDevicePresenceInfoSuccessCallback, holding the state and
 * the data source it came from.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.constants.APIDataSource;

public class GetDevicePresenceResponse extends WellevelResponse {

    private static final long serialVersionUID = -7757300451735883683L;
    private final Integer state;
    private final APIDataSource apiDataSource;

    public GetDevicePresenceResponse(Integer state, APIDataSource apiDataSource) {
        this.state = state;
        this.apiDataSource = apiDataSource;
    }

    /** 1 = online; may be null when unknown. */
    public Integer getState() {
        return state;
    }

    public APIDataSource getApiDataSource() {
        return apiDataSource;
    }
}
