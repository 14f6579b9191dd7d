/*
 * Holds a device code, PIN and type for an ADD_DEVICE request; the constructor sets them once and
 * the getters only read them.
 */
package com.telletia.rt310i.framework.http.request.device;

import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;

/**
 * Request object for adding device to a user account
 *
 */
public class AddDeviceRequest extends HttpRequest {

    private String deviceCode;
    private String devicePin;
    private String deviceType;

    /**
     * No argument is checked, so null or empty strings are stored as given.
     */
    public AddDeviceRequest(String deviceCode, String devicePin, String deviceType) {
        super(RequestType.ADD_DEVICE);

        this.deviceCode = deviceCode;
        this.devicePin = devicePin;
        this.deviceType = deviceType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDevicePin() {
        return devicePin;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
