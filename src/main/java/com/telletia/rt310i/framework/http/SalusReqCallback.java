/*
 * Receives either the parsed response or a WellevelError for one Retrofit call.
 */
package com.telletia.rt310i.framework.http;

import com.wellevel.appengine.exception.WellevelError;

public interface SalusReqCallback<T> {

    void onRequestSuccess(T response);

    void onRequestFailed(WellevelError error);
}
