package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationResponse;

/**
 * Called once the application configuration was updated.
 */
public interface UpdateApplicationConfigurationSuccessCallback {

    void onResponse(UpdateApplicationConfigurationResponse response);
}
