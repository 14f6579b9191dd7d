/*
 * Maps the unregisterMobilePhoneResponse XML element, keeping only its return code; strict false
 * ignores other elements.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "unregisterMobilePhoneResponse", strict = false)
public class UnregisterMobilePhoneResponse extends WellevelResponse {

    private static final long serialVersionUID = -8957703519340519414L;
    /**
     * When the element is missing, retCode stays at 0.
     */
    @Element(required = false)
    protected int retCode;

    public int getRetCode() {
        return retCode;
    }
}
