/*
 * Wraps the DevicesInfo of a device that was added to the user; this is the object passed to
 * AddDeviceSuccessCallback.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.database.DevicesInfo;

public class AddDeviceResponse extends WellevelResponse {

    private static final long serialVersionUID = -1193606437802557735L;
    private final DevicesInfo devicesInfo;

    public AddDeviceResponse(DevicesInfo devicesInfo) {
        this.devicesInfo = devicesInfo;
    }

    public DevicesInfo getDevicesInfo() {
        return devicesInfo;
    }
}
