/*
 * Base request object that holds a fixed request type and a retry counter, which only
 * incrementRetryNo raises.
 */
package com.telletia.rt310i.framework.http.request;

/**
 * Base HTTP request class to carry request behaviours
 */
public class HttpRequest {
    protected static int MAX_RETRY_NO = 2;

    private RequestType mRequestType;

    private int mRetryCount = 0;

    public HttpRequest(RequestType requestType) {

        mRequestType = requestType;
    }

    public boolean isRetryAllowed() {

        // With MAX_RETRY_NO at 2, counts 0 and 1 allow a retry and count 2 does not.
        return shouldRetry() && mRetryCount < MAX_RETRY_NO;
    }

    public void incrementRetryNo() {
        mRetryCount++;
    }

    protected boolean shouldRetry() {
        return true;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }
}
