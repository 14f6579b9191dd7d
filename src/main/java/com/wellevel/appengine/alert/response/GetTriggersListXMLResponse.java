/*
 * Parses a trigger list reply into XMLTriggerInfo entries with Simple XML; strict false skips
 * undeclared elements.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Response of getTriggerDetailListByUser and getTriggerDetailListByDevice.
 */
@Root(name = "getTriggerDetailListByUserResponse", strict = false)
public class GetTriggersListXMLResponse extends WellevelResponse {

    private static final long serialVersionUID = 1835005536436606893L;
    /**
     * Inline list: each trigList element directly under the root is one entry, with no wrapping
     * element; if none appear, the field stays null.
     */
    @ElementList(inline = true, required = false, entry = "trigList")
    protected List<XMLTriggerInfo> trigList;

    /** Never null. */
    public List<XMLTriggerInfo> getTrigList() {
        // Stores the empty list it creates, so later calls return the same instance.
        if (trigList == null)
            trigList = new ArrayList<XMLTriggerInfo>();
        return trigList;
    }
}
