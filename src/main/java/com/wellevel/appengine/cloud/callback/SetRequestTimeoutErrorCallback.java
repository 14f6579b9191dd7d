/*
 * Takes no arguments, so the caller gets no error details.
 */
package com.wellevel.appengine.cloud.callback;

public interface SetRequestTimeoutErrorCallback {
    void onResponse();
}
