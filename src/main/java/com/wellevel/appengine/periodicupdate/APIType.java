package com.wellevel.appengine.periodicupdate;

/**
 * The call a periodic update repeats. IDEV_GETDEVICE_MAP: IDeviceMgmt.getDevice(HashMap of device id
 * to type name).
 */
public enum APIType {
    IDEV_GETDEVICE_MAP
}
