package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * The JSON answer of "deletefederatedtokens"; no field is read.
 */
public class DeleteFederatedTokenResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;
}
