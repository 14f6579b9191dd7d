/*
 * Maps the isMobilePhoneRegisteredResponse XML element, keeping only its return code; strict false
 * ignores other elements.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "isMobilePhoneRegisteredResponse", strict = false)
public class IsMobilePhoneRegisteredResponse extends WellevelResponse {

    private static final long serialVersionUID = 3409968017010785532L;
    /**
     * When the element is missing, retCode stays at 0.
     */
    @Element(required = false)
    protected int retCode;

    public int getRetCode() {
        return retCode;
    }
}
