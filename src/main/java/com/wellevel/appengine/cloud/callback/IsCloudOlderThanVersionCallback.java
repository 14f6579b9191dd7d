/*
 * Receives a boxed Boolean result, so null is a possible value.
 */
package com.wellevel.appengine.cloud.callback;

public interface IsCloudOlderThanVersionCallback {
    void onResponse(Boolean result);
}
