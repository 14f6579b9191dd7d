package com.wellevel.appengine.alert.response;

/**
 * Result of registering this phone for push alerts.
 */
public class RegisterDeviceResponse extends PhoneRegistrationResponse {

    private static final long serialVersionUID = 5810240412658307851L;

    public RegisterDeviceResponse(int retCode, String message) {
        super(retCode, message);
    }
}
