package com.telletia.rt310i.framework.http.error;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A Retrofit answer that carries a return code: &lt;xResponse&gt;&lt;retCode&gt;0&lt;/retCode&gt;.
 * Other elements are ignored.
 */
@Root(strict = false)
public class ArrReturnCodeResponse {

    @Element(name = "retCode", required = false)
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
