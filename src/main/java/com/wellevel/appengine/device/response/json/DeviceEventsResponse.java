package com.wellevel.appengine.device.response.json;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON response of "device_events". The body is a root array, which the response handler wraps
 * as {"rootObjArray": [...]}; each event is kept as a map of its fields.
 */
public class DeviceEventsResponse extends WellevelResponse {

    private static final long serialVersionUID = -4566331735069405405L;
    protected List<Map<String, Object>> rootObjArray;

    /** Never null. */
    public List<Map<String, Object>> getRootObjArray() {
        if (rootObjArray == null)
            rootObjArray = new ArrayList<Map<String, Object>>();
        return rootObjArray;
    }

    public void setRootObjArray(List<Map<String, Object>> rootObjArray) {
        this.rootObjArray = rootObjArray;
    }
}
