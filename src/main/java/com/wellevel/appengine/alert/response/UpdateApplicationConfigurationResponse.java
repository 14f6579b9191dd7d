/*
 * Immutable result handed to UpdateApplicationConfigurationSuccessCallback, holding just an int
 * return code, the same field the XML variant maps.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * Result of updating the application configuration.
 */
public class UpdateApplicationConfigurationResponse extends WellevelResponse {

    private static final long serialVersionUID = -5237286447916226530L;
    private final int retCode;

    public UpdateApplicationConfigurationResponse(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
