/*
 * Extends a device row with a list of attribute details, whose null-free state is kept by the
 * setter replacing null with an empty list.
 */
package com.wellevel.appengine.database;

import com.wellevel.appengine.device.response.DeviceDetailInfo;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A device together with its attribute values, as returned by getDevicesDetails.
 */
public class DevicesDetailInfo extends DevicesInfo {

    private static final long serialVersionUID = -2316920440874457032L;
    /**
     * Returned and stored by reference, so changes a caller makes to the list show up in this
     * object's equality and hash code.
     */
    private ArrayList<DeviceDetailInfo> deviceDetailInfoList = new ArrayList<>();

    public DevicesDetailInfo(int id, int userId, String typeName, String name, Integer state) {
        super(id, userId, typeName, name, state);
    }

    /** Never null: an empty list until details are set. */
    public ArrayList<DeviceDetailInfo> getDeviceDetailInfoList() {
        return deviceDetailInfoList;
    }

    public void setDeviceDetailInfoList(ArrayList<DeviceDetailInfo> deviceDetailInfoList) {
        this.deviceDetailInfoList = deviceDetailInfoList != null ? deviceDetailInfoList
                : new ArrayList<DeviceDetailInfo>();
    }

    @Override
    public boolean equals(Object o) {
        // The cast is reached only after super.equals has checked that both objects have the same
        // runtime class.
        return super.equals(o) && Objects.equals(deviceDetailInfoList, ((DevicesDetailInfo) o).deviceDetailInfoList);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + deviceDetailInfoList.hashCode();
    }
}
