/*
 * Maps one attrList element to a name and a value, each null when absent. It is Serializable
 * because GetAccountResponse holds these inside a serializable response.
 */
package com.wellevel.appengine.account.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One user attribute: &lt;attrList&gt;&lt;name/&gt;&lt;value/&gt;&lt;/attrList&gt;.
 */
@Root(name = "attrList", strict = false)
public class UserAttributesInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    protected String name;
    @Element(required = false)
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
