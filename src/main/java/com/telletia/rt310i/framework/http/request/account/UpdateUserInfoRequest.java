/*
 * Wraps a map of user attribute names to values for an UPDATE_USER_INFO request; the map is stored
 * by reference, so later changes by the caller show through getAttrMap.
 */
package com.telletia.rt310i.framework.http.request.account;

import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;

import java.util.HashMap;

public class UpdateUserInfoRequest extends HttpRequest {

    private HashMap<String, String> attrMap;

    public UpdateUserInfoRequest(HashMap<String, String> attrMap) {

        super(RequestType.UPDATE_USER_INFO);
        this.attrMap = attrMap;
    }

    public HashMap<String, String> getAttrMap() {
        return attrMap;
    }
}
