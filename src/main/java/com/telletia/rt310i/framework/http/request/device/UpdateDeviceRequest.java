/*
 * Pairs a device id with a map of attribute names to values for an UPDATE_DEVICE request; both are
 * stored as given and read back through the getters.
 */
package com.telletia.rt310i.framework.http.request.device;

import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;

import java.util.HashMap;

/**
 * Request object for updating an existing device associated to a user account
 *
 */
public class UpdateDeviceRequest extends HttpRequest {
    /**
     * A primitive int, unlike the Integer ids in the other device requests, so this id can never
     * be null.
     */
    private int mDeviceId;
    private HashMap<String, String> mAttrMap;

    public UpdateDeviceRequest(int deviceId, HashMap<String, String> attrMap) {

        super(RequestType.UPDATE_DEVICE);

        mDeviceId = deviceId;
        mAttrMap = attrMap;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public HashMap<String, String> getAttrMap() {
        return mAttrMap;
    }
}
