package com.wellevel.appengine.callback;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.exception.WellevelError;

/**
 * Internal callback between a response handler and the Mgmt class that sent the request.
 */
public interface WellevelResponseCallback {
    void onData(WellevelResponse response);

    void onError(WellevelError error);
}
