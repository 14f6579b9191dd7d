package com.wellevel.appengine.device;

/**
 * Parameters of a getDeviceTS2 request: the samples of one property of one device between two
 * times, decimated to at most points samples.
 */
public class DeviceTS2Config {

    private final int deviceId;
    private final String propName;
    private final long startTime;
    private final long endTime;
    private final int points;

    public DeviceTS2Config(int deviceId, String propName, long startTime, long endTime, int points) {
        this.deviceId = deviceId;
        this.propName = propName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.points = points;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getPropName() {
        return propName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPoints() {
        return points;
    }
}
