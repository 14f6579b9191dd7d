/*
 * Carries the user's attribute name/value pairs that getAccount hands to its success callback.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;

/**
 * The user's attributes, as name/value pairs.
 */
public class GetAccountResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    private final ArrayList<UserAttributesInfoResponse> userAttributesInfoResponseList;

    /**
     * A null list becomes an empty one, so the getter never returns null; a non-null list is kept
     * as given, not copied.
     */
    public GetAccountResponse(ArrayList<UserAttributesInfoResponse> list) {
        userAttributesInfoResponseList = list == null ? new ArrayList<UserAttributesInfoResponse>() : list;
    }

    public ArrayList<UserAttributesInfoResponse> getUserAttributesInfoResponseList() {
        return userAttributesInfoResponseList;
    }
}
