/*
 * Maps the systemLogin XML answer and keeps only the security token; other elements are ignored,
 * and a missing token stays null.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The systemLogin answer.
 */
@Root(name = "systemLoginResponse", strict = false)
public class SystemLoginResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    protected String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }
}
