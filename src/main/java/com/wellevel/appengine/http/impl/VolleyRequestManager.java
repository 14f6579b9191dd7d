/*
 * Bridges the SDK's HttpRequest objects to a single Volley queue. performRequest first registers
 * the request in an in-flight set to reject duplicates, then wraps it in SdkRequest and queues it
 * with the configured timeout and no retries. Both listeners remove the request from that set
 * before they report to the handler. toWellevelError turns failures into WellevelError, preferring
 * the server's HTTP status and body over the local codes.
 */
package com.wellevel.appengine.http.impl;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.IHttpRequestManager;
import com.wellevel.appengine.http.IHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Sends SDK requests through one Volley queue. A 2xx body goes to handleResponse; anything else to
 * handleError with the HTTP status and raw body, or a local code: 2000 no network, 2002 other
 * failure, 2005 timeout, 2006 empty response, 2008 an equal request is already in flight.
 * Volley delivers both on the main thread.
 */
public final class VolleyRequestManager implements IHttpRequestManager {

    /**
     * Created by the first getInstance call and kept for the life of the process; context
     * arguments on later calls are ignored.
     */
    private static VolleyRequestManager instance;

    private final RequestQueue queue;
    /**
     * Duplicate detection relies on HttpRequest's equals and hashCode; the set is locked on itself
     * because both the calling thread and the delivery thread change it.
     */
    private final HashSet<HttpRequest> inFlight = new HashSet<>();

    private VolleyRequestManager(Context context) {
        // Only the application context is kept, so the long-lived queue holds no reference to a
        // short-lived component such as an Activity.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRequestManager getInstance(Context context) {
        if (instance == null) {
            // Falls back to the SDK context when none is given; if that is null too, the
            // constructor throws a NullPointerException.
            instance = new VolleyRequestManager(context != null ? context : Wellevel.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void performRequest(final HttpRequest request, final IHttpResponseHandler handler) {
        synchronized (inFlight) {
            // add returns false when an equal request is already present, so the second call fails
            // at once with 2008 on the caller's own thread while the first request keeps running.
            if (!inFlight.add(request)) {
                handler.handleError(new WellevelError(2008, "Request cancelled: duplicate of a request in progress"));
                return;
            }
        }
        SdkRequest volleyRequest = new SdkRequest(request, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                // The request is removed before the handler runs, so the handler can resend an
                // equal request without getting 2008.
                finished(request);
                // A successful response with a missing or empty body is reported as error 2006
                // instead of being passed on.
                if (body == null || body.isEmpty()) {
                    handler.handleError(new WellevelError(2006, "Empty response"));
                } else {
                    handler.handleResponse(body);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finished(request);
                handler.handleError(toWellevelError(error));
            }
        });
        int timeout = VolleyConfigurator.getInstance().getRequestTimeout();
        // Zero retries with multiplier 1 give each request exactly one attempt lasting the
        // timeout, for example 30000 ms by default.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        // Caching is off, so every call reaches the network even though parseNetworkResponse still
        // computes cache headers.
        volleyRequest.setShouldCache(false);
        queue.add(volleyRequest);
    }

    private void finished(HttpRequest request) {
        synchronized (inFlight) {
            inFlight.remove(request);
        }
    }

    /**
     * Any HTTP response, even one with no body, keeps its status code; local codes are chosen by
     * error type only when no response arrived. For example a 404 with an empty body becomes code
     * 404 with the message "HTTP error 404".
     */
    private static WellevelError toWellevelError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            String body = decode(response);
            return new WellevelError(response.statusCode,
                    body.isEmpty() ? "HTTP error " + response.statusCode : body);
        }
        if (error instanceof TimeoutError) {
            return new WellevelError(2005, "Request timed out");
        }
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return new WellevelError(2000, "No network connection");
        }
        // String.valueOf turns a null message into the text "null", so the message is never null.
        return new WellevelError(2002, String.valueOf(error.getMessage()));
    }

    /**
     * Decodes with the charset named in the Content-Type header, defaulting to UTF-8; an unknown
     * charset name falls back to the platform default, and missing data gives "".
     */
    private static String decode(NetworkResponse response) {
        if (response.data == null) {
            return "";
        }
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    /** One HttpRequest as a Volley request with a String body. */
    private static final class SdkRequest extends Request<String> {
        private final HttpRequest request;
        private final Response.Listener<String> listener;

        SdkRequest(HttpRequest request, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // The HttpRequest's request type is passed as Volley's method code, and its URL as the
            // target.
            super(request.getRequestType(), request.getRequestUrl(), errorListener);
            this.request = request;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = request.getHeaderParams();
            // A null header map is replaced by an empty one.
            return headers == null ? new HashMap<String, String>() : headers;
        }

        @Override
        public String getBodyContentType() {
            String type = request.getContentType();
            // When a type is set, the charset is appended to match the UTF-8 bytes from getBody;
            // for example "application/x-www-form-urlencoded" becomes
            // "application/x-www-form-urlencoded; charset=UTF-8".
            return type == null ? super.getBodyContentType() : type + "; charset=UTF-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            String body = request.getPostBody();
            if (body == null) {
                // A null body means no request body is sent.
                return null;
            }
            try {
                return body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return body.getBytes();
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Runs on a Volley worker thread; the body is decoded to text here, and an empty
            // result is turned into error 2006 later by the listener.
            return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Only successes pass through here; errors reach the ErrorListener that was given to
            // the superclass constructor.
            listener.onResponse(response);
        }
    }
}
