/*
 * Carries a device attribute value and its update time exactly as passed to the constructor, with
 * no XML mapping, so either may be null.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

public class GetAttributeOfDeviceResponse extends WellevelResponse {

    private static final long serialVersionUID = -8051529182497140278L;
    private String value;
    private Long updTime;

    public GetAttributeOfDeviceResponse(String mValue, Long mUpdTIme) {
	value = mValue;
	updTime = mUpdTIme;
    }

    public String getValue() {
	return value;
    }

    public Long getUpdTime() {
	return updTime;
    }
}
