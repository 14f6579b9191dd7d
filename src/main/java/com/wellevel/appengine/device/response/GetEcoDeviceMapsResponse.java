/*
 * Holds the label map of a JSON response; the no-argument constructor lets the reflective JSON
 * parser create the object and fill the labels field by its name.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON response of "largestrings": {"labels": {"name": "value", ...}}.
 */
public class GetEcoDeviceMapsResponse extends WellevelResponse {

    private static final long serialVersionUID = -6203286357787049404L;
    protected Map<String, String> labels;

    public GetEcoDeviceMapsResponse() {
    }

    public GetEcoDeviceMapsResponse(Map<String, String> labels) {
        this.labels = labels;
    }

    /** Never null. */
    public Map<String, String> getLabels() {
        // A null map, left by the empty constructor or by setLabels(null), is replaced with an
        // empty HashMap on first read and kept from then on.
        if (labels == null)
            labels = new HashMap<String, String>();
        return labels;
    }

    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }
}
