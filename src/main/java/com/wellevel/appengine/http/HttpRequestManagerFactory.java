package com.wellevel.appengine.http;

import android.content.Context;

import com.wellevel.appengine.http.impl.VolleyRequestManager;

public final class HttpRequestManagerFactory {

    private HttpRequestManagerFactory() {
    }

    /**
     * The shared request manager. context may be null: the SDK's context is used then.
     */
    public static IHttpRequestManager getHttpRequestManager(Context context) {
        return VolleyRequestManager.getInstance(context);
    }
}
