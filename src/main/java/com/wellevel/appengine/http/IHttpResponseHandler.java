package com.wellevel.appengine.http;

import com.wellevel.appengine.exception.WellevelError;

/**
 * Receives the outcome of one HTTP request: the body of a 2xx response, or an error whose message
 * carries the raw error body.
 */
public interface IHttpResponseHandler {
    void handleResponse(String response);

    void handleError(WellevelError error);
}
