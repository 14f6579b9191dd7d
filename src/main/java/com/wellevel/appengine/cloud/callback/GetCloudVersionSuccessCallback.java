/*
 * Receives the parsed build tags, whose implementation version may be null.
 */
package com.wellevel.appengine.cloud.callback;

import com.wellevel.appengine.cloud.response.GetServiceBuildTagsResponse;

public interface GetCloudVersionSuccessCallback {
    void onResponse(GetServiceBuildTagsResponse response);
}
