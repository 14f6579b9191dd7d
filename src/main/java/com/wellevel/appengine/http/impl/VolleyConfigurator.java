/*
 * Holds the one process-wide request timeout that VolleyRequestManager reads each time it queues a
 * request, so a change affects only requests queued afterwards.
 */
package com.wellevel.appengine.http.impl;

/**
 * Network settings of the request manager.
 */
public final class VolleyConfigurator {

    /** Default request timeout in milliseconds. */
    public static final int DEFAULT_REQUEST_TIMEOUT = 30000;

    private static final VolleyConfigurator instance = new VolleyConfigurator();
    /**
     * Volatile so a value set on one thread is seen by the threads that queue requests, with no
     * locking.
     */
    private volatile int requestTimeout = DEFAULT_REQUEST_TIMEOUT;

    private VolleyConfigurator() {
    }

    public static VolleyConfigurator getInstance() {
        return instance;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    /**
     * No range check is made: the value is used as given.
     */
    public void setRequestTimeout(int timeInMillis) {
        requestTimeout = timeInMillis;
    }
}
