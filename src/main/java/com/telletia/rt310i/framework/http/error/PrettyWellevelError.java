package com.telletia.rt310i.framework.http.error;

import com.wellevel.appengine.exception.WellevelError;

/**
 * Extended version of the WellevelError with extra
 * attribute that holds more readable error message
 */
public class PrettyWellevelError extends WellevelError {
    /**
     * Null until setPrettyMessage is called, because the constructor only sets the base code and
     * message.
     */
    private String prettyMessage;

    /** The device whose update failed; 0 when the failure is not one device's update. */
    private int deviceId;

    public PrettyWellevelError(int errorCode, String errorMessage) {

        super(errorCode, errorMessage);
    }

    public String getPrettyMessage() {
        return prettyMessage;
    }

    public void setPrettyMessage(String prettyMessage) {
        this.prettyMessage = prettyMessage;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
