package com.wellevel.appengine.alert.response;

/**
 * Result of updating this phone's push registration id.
 */
public class UpdateDeviceResponse extends PhoneRegistrationResponse {

    private static final long serialVersionUID = 7432118093545327950L;

    public UpdateDeviceResponse(int retCode, String message) {
        super(retCode, message);
    }
}
