/*
 * Immutable record of one login, with all three fields final and set once. AccountMgmt.login fills
 * it from UserLoginResponse's user id, app id and key.
 */
package com.wellevel.appengine.account.response;

import java.io.Serializable;

/**
 * The signed-in user: id, application id and user key.
 */
public class UsersInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final int appId;
    private final String key;

    public UsersInfo(int id, int appId, String key) {
        this.id = id;
        this.appId = appId;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public int getAppId() {
        return appId;
    }

    public String getKey() {
        return key;
    }
}
