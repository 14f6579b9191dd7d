package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * The JSON answer of "federatedtokens"; no field is read.
 */
public class UpdateFederatedTokenResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;
}
