/*
 * Carries a device id, a type name and a parameter list for a DEVICE_UPDATER request, and refuses
 * every retry.
 */
package com.telletia.rt310i.framework.http.request.device;

import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;

import java.util.ArrayList;

public class DeviceUpdaterRequest extends HttpRequest {

    private Integer deviceId;
    private String typeName;
    /**
     * The elements are plain Objects, and the list is stored as passed, not copied.
     */
    private ArrayList<Object> paramList;

    public DeviceUpdaterRequest(Integer deviceId, String typeName, ArrayList<Object> paramList) {
        super(RequestType.DEVICE_UPDATER);

        this.deviceId = deviceId;
        this.typeName = typeName;
        this.paramList = paramList;
    }

    /**
     * Overrides isRetryAllowed itself rather than shouldRetry, so the retry count and MAX_RETRY_NO
     * play no part and the answer is always false.
     */
    @Override
    public boolean isRetryAllowed() {

        // Retry not allowed
        return false;
    }

    public String getTypeName() {
        return typeName;
    }

    public ArrayList<Object> getParamList() {
        return paramList;
    }

    public Integer getDeviceId() {
        return deviceId;
    }
}
