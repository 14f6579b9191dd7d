package com.wellevel.appengine.http;

/**
 * Sends requests and reports each outcome to its handler.
 */
public interface IHttpRequestManager {
    void performRequest(HttpRequest request, IHttpResponseHandler handler);
}
