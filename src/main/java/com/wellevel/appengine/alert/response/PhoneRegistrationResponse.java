package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * Return code and message of the phone's push registration calls (register, unregister, update).
 */
abstract class PhoneRegistrationResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;
    private final int retCode;
    private final String message;

    PhoneRegistrationResponse(int retCode, String message) {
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
