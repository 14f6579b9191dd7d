package com.wellevel.appengine.alert;

import java.io.Serializable;
import java.util.Map;

/**
 * The attribute values an "attribute" trigger writes when it fires, sent as the trigger's
 * targetDeviceAttributes parameter.
 */
public class TargetDeviceAttributes implements Serializable {

    private static final long serialVersionUID = 6237981005745012457L;
    private final String targetDeviceAttrString;

    public TargetDeviceAttributes(String targetDeviceAttrString) {
        this.targetDeviceAttrString = targetDeviceAttrString;
    }

    /** Builds the string as comma separated "name":"value" pairs, in the map's order. */
    public TargetDeviceAttributes(Map<String, String> attributes) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(String.format("\"%s\":\"%s\"", entry.getKey(), entry.getValue()));
        }
        this.targetDeviceAttrString = sb.toString();
    }

    public String getTargetDeviceAttrString() {
        return targetDeviceAttrString;
    }
}
