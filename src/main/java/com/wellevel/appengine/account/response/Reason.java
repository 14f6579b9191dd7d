/*
 * Maps the Reason element of a SOAP fault to its Text child; a missing Text leaves text null.
 */
package com.wellevel.appengine.account.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A SOAP fault reason: &lt;env:Reason&gt;&lt;env:Text&gt;...&lt;/env:Text&gt;&lt;/env:Reason&gt;.
 */
@Root(name = "Reason", strict = false)
public class Reason {

    @Element(name = "Text", required = false)
    protected String text;

    public String getText() {
        return text;
    }
}
