/*
 * Maps the userLogin answer; absent elements leave the token and key null and the ids at 0.
 * AccountMgmt.login treats an empty token as a 2004 error and otherwise stores the token, user id
 * and app id in the session.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The userLogin answer (XML; the same fields as JSON for "sessions").
 */
@Root(name = "userLoginResponse", strict = false)
public class UserLoginResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    protected String securityToken;
    @Element(required = false)
    protected int userId;
    @Element(required = false)
    protected int appId;
    @Element(required = false)
    protected String key;

    public String getSecurityToken() {
        return securityToken;
    }

    public int getUserId() {
        return userId;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * The key is not stored in the session; it reaches callers only through UsersInfo.
     */
    public String getKey() {
        return key;
    }
}
