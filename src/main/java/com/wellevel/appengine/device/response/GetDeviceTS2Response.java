/*
 * Parsed from a time series response: devId reads 0 when absent, and each inline tsData element
 * becomes one TimeSeries2 entry.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Also used for getDeviceDecimatedTS2.
 */
@Root(name = "getDeviceTS2Response", strict = false)
public class GetDeviceTS2Response extends WellevelResponse {

    private static final long serialVersionUID = -2848458125040419390L;
    @Element(required = false)
    protected int devId;
    @ElementList(inline = true, required = false, entry = "tsData")
    protected List<TimeSeries2> tsData;

    public int getDevId() {
        return devId;
    }

    /** Never null. */
    public List<TimeSeries2> getTsData() {
        // Creates and keeps an empty list on first use when no tsData entries were parsed.
        if (tsData == null)
            tsData = new ArrayList<TimeSeries2>();
        return tsData;
    }
}
