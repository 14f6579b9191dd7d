package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * Result of updating this phone's push registration id.
 */
public class UpdateDeviceResponse extends WellevelResponse {

    private static final long serialVersionUID = 7432118093545327950L;
    private final int retCode;
    private final String message;

    public UpdateDeviceResponse(int retCode, String message) {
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
