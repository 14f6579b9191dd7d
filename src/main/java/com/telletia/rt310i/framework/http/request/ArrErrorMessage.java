/*
 * Maps the cloud's error XML to a code and a message using Simple XML. Both elements are optional,
 * so a missing code reads as 0 and a missing message as null.
 */
package com.telletia.rt310i.framework.http.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The cloud's error body: &lt;ns2:requestFault&gt;&lt;errorCode/&gt;&lt;errorMessage/&gt;&lt;/ns2:requestFault&gt;.
 */
@Root(name = "requestFault")
public class ArrErrorMessage {

    @Element(required = false)
    private int errorCode;

    @Element(required = false)
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
