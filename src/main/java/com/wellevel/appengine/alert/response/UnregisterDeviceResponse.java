package com.wellevel.appengine.alert.response;

/**
 * Result of unregistering this phone from push alerts.
 */
public class UnregisterDeviceResponse extends PhoneRegistrationResponse {

    private static final long serialVersionUID = -2069740337262514013L;

    public UnregisterDeviceResponse(int retCode, String message) {
        super(retCode, message);
    }
}
