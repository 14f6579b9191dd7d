/*
 * Maps the registerMobilePhoneResponse XML element to a return code and a phone id; strict false
 * ignores other elements.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "registerMobilePhoneResponse", strict = false)
public class RegisterMobilePhoneResponse extends WellevelResponse {

    private static final long serialVersionUID = 1197380262585532919L;
    /**
     * Both elements are optional; an absent one reads as 0, so 0 can't be told apart from missing.
     */
    @Element(required = false)
    protected int retCode;
    @Element(required = false)
    protected int phoneId;

    public int getRetCode() {
        return retCode;
    }

    public int getPhoneId() {
        return phoneId;
    }
}
