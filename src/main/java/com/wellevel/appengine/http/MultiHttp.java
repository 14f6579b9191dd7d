/*
 * Builds a URL-encoded form body from a MultiMap so that a key may appear several times.
 */
package com.wellevel.appengine.http;

import android.net.Uri;

import com.wellevel.appengine.utils.MultiMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A v1 form POST whose parameters may repeat a key (for example "attribute").
 */
public class MultiHttp extends HttpRequest {

    public MultiHttp(String endPoint, MultiMap<String, String> params) {
        // The map handed to the superclass is empty; the parameters travel only in the body built
        // below.
        super(endPoint, new HashMap<String, String>());
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as "key=" with nothing after the equals sign; for example the
            // entries a=1 and b=null give "a=1&b=".
            body.append(Uri.encode(entry.getKey())).append('=').append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
        }
        setPostBody(body.toString());
    }
}
