/*
 * Takes no arguments; the call itself is the whole success signal.
 */
package com.wellevel.appengine.cloud.callback;

public interface SetRequestTimeoutSuccessCallback {
    void onResponse();
}
