/*
 * Maps the updateMobilePhoneResponse XML element, keeping only its return code; strict false
 * ignores other elements.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "updateMobilePhoneResponse", strict = false)
public class UpdateMobilePhoneResponse extends WellevelResponse {

    private static final long serialVersionUID = 4722087469372154367L;
    /**
     * When the element is missing, retCode stays at 0.
     */
    @Element(required = false)
    protected int retCode;

    public int getRetCode() {
        return retCode;
    }
}
