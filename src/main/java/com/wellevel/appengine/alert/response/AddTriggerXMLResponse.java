/*
 * Maps the addTriggerResponse XML element with Simple XML; strict false ignores undeclared
 * elements.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "addTriggerResponse", strict = false)
public class AddTriggerXMLResponse extends WellevelResponse {

    private static final long serialVersionUID = -4398004453711063355L;
    /**
     * Optional element: when it is absent, triggerId stays at the int default 0.
     */
    @Element(required = false)
    protected int triggerId;

    public int getTriggerId() {
        return triggerId;
    }
}
