package com.telletia.rt310i.framework.http.request.device;

import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;

/**
 * Request object for removing a device associated to a user account
 *
 */
public class RemoveDeviceRequest extends HttpRequest {

    /**
     * Boxed Integer, so a null id is accepted here. UpdateDeviceRequest uses a primitive int
     * instead.
     */
    private Integer deviceId;

    public RemoveDeviceRequest(Integer deviceId) {
        super(RequestType.REMOVE_DEVICE);

        this.deviceId = deviceId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }
}
