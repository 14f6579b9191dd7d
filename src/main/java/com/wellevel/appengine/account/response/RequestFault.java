/*
 * Holds a cloud fault's code and message. Other elements are ignored, a missing errorCode reads as
 * 0, and a missing errorMessage reads as null.
 */
package com.wellevel.appengine.account.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A cloud fault: &lt;ns2:requestFault&gt;&lt;errorCode/&gt;&lt;errorMessage/&gt;&lt;/ns2:requestFault&gt;
 * in XML, or {"errorCode":..,"errorMessage":..} in JSON.
 */
@Root(name = "requestFault", strict = false)
public class RequestFault {

    @Element(required = false)
    protected int errorCode;
    @Element(required = false)
    protected String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
