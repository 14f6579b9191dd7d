package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * Result of unregistering this phone from push alerts.
 */
public class UnregisterDeviceResponse extends WellevelResponse {

    private static final long serialVersionUID = -2069740337262514013L;
    private final int retCode;
    private final String message;

    public UnregisterDeviceResponse(int retCode, String message) {
        this.retCode = retCode;
        this.message = message;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
