package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.AddTriggerResponse;

/**
 * Called with the id of the created trigger.
 */
public interface AddTriggerSuccessCallback {

    void onResponse(AddTriggerResponse response);
}
