/*
 * Maps the updateApplicationConfigurationResponse XML element, keeping only its return code;
 * strict false ignores other elements.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "updateApplicationConfigurationResponse", strict = false)
public class UpdateApplicationConfigurationXMLResponse extends WellevelResponse {

    private static final long serialVersionUID = -6694406962312133930L;
    /**
     * When the element is missing, retCode stays at 0.
     */
    @Element(required = false)
    protected int retCode;

    public int getRetCode() {
        return retCode;
    }
}
