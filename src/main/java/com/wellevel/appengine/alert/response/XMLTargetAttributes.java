package com.wellevel.appengine.alert.response;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The target attributes of an "attribute" trigger, as the text of its targetAttributes element.
 */
@Root(name = "targetAttributes", strict = false)
public class XMLTargetAttributes implements Serializable {

    private static final long serialVersionUID = -1067440390452786017L;
    @Text(required = false)
    protected String targetAttrString;

    public String getTargetAttrString() {
        return targetAttrString;
    }
}
