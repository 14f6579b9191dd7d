package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * Result of registering this phone for push alerts.
 */
public class RegisterDeviceResponse extends WellevelResponse {

    private static final long serialVersionUID = 5810240412658307851L;
    private final int retCode;
    private final String message;

    public RegisterDeviceResponse(int retCode, String message) {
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
