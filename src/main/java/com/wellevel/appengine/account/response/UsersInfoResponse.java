/*
 * Wraps the UsersInfo built at login so UserLoginSuccessCallback receives a WellevelResponse; the
 * value is stored as passed.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * The result of a login.
 */
public class UsersInfoResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    private final UsersInfo usersInfo;

    public UsersInfoResponse(UsersInfo usersInfo) {
        this.usersInfo = usersInfo;
    }

    public UsersInfo getUsersInfo() {
        return usersInfo;
    }
}
