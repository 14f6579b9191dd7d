/*
 * Maps the createNewUser XML answer. strict = false skips unknown elements, and required = false
 * leaves retCode and userId at 0 when they are absent.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The createNewUser answer.
 */
@Root(name = "createNewUserResponse", strict = false)
public class CreateAccountResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    protected int retCode;
    @Element(required = false)
    protected int userId;

    public int getRetCode() {
        return retCode;
    }

    public int getUserId() {
        return userId;
    }
}
