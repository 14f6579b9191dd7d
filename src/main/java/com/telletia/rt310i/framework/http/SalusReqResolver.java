package com.telletia.rt310i.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.wellevel.appengine.exception.WellevelError;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.error.ArrReturnCodeResponse;
import com.telletia.rt310i.framework.http.error.FullErrorCodes;
import com.telletia.rt310i.framework.http.request.ArrErrorMessage;
import com.telletia.utility.Logger;
import com.squareup.okhttp.ResponseBody;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Common handler for mapping the callbacks from Retrofit request to internal network callbacks
 * for handling
 */
public class SalusReqResolver<T> implements Callback<T> {
    private static final String TAG = SalusReqResolver.class.getCanonicalName();
    private Call<T> mRequest;
    private SalusReqCallback<T> mCallback;


    /**
     * Stores the call and callback so cancel() and the Retrofit callbacks can reach them. enqueue
     * runs the request asynchronously and reports back to this object.
     */
    public void resolveRequest(Call<T> request, SalusReqCallback<T> callback) {
        mRequest = request;
        mCallback = callback;
        request.enqueue(this);
    }

    /**
     * Cancels the call stored by the last resolveRequest, so resolveRequest must run first.
     */
    public void cancel() {

        mRequest.cancel();
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {

        // An HTTP success can still carry a failing server return code, so the body type is
        // checked before success is reported.
        if (response.isSuccess()) {

            if (response.body() instanceof ArrReturnCodeResponse) {

                ArrReturnCodeResponse retResponse = (ArrReturnCodeResponse)response.body();

                // Return code 0 means success. Any other value goes on unchanged as the error
                // code, with no message.
                if (retResponse.getReturnCode() == 0) {

                    if (mCallback != null) {
                        mCallback.onRequestSuccess(response.body());
                    }
                } else {

                    if (mCallback != null) {
                        // Create an appropriate error object
                        WellevelError error = new WellevelError(retResponse.getReturnCode(), null);
                        mCallback.onRequestFailed(error);
                    }
                }
            } else if (response.body() instanceof String) {
                // If we do not know what kind of response this is, simply return the result back.
                if (mCallback != null) {
                    mCallback.onRequestSuccess(response.body());
                }
            }
        } else {

            Logger.d(TAG, "Received error response for request: "
                    + response.raw().request().url().toString() + " status code: " + response.code());

            if (mCallback != null) {
                ResponseBody errorBody = response.errorBody();

                // The error body is parsed as XML into ArrErrorMessage so the server's own code
                // and message reach the caller. If parsing fails, UNKNOWN_ERROR is reported
                // instead.
                String bodyText = null;
                try {
                    Serializer ser = new Persister();
                    // string() consumes the body, so it can be read only once.
                    bodyText = errorBody.string();
                    ArrErrorMessage reqError = ser.read(ArrErrorMessage.class, bodyText);

                    mCallback.onRequestFailed(new WellevelError(
                            reqError.getErrorCode(), reqError.getErrorMessage())
                    );

                } catch (Exception e) {

                    e.printStackTrace();

                    mCallback.onRequestFailed(new WellevelError(
                            FullErrorCodes.UNKNOWN_ERROR, bodyText)
                    );
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Called when the request could not be executed, e.g. on connection problems.

        if (mCallback != null) {
            // Transport failures become app error codes with localized messages.
            mCallback.onRequestFailed(parseException(t));
        }
    }

    /**
     * Maps a transport exception to an WellevelError. UnknownHostException and a ConnectException
     * mentioning network_unreachable give NO_NETWORK. Text matching server_not_responding or
     * server_refuse gives SERVER_ERROR, and anything else gives UNKNOWN_ERROR. The
     * ConnectException checks compare against string resources, so those texts must match the
     * exception messages. A null or empty message falls through to UNKNOWN_ERROR.
     */
    public static WellevelError parseException(Throwable ex) {
        Context context = SalusRT310Application.getAppContext();
        WellevelError e;

        if (ex instanceof UnknownHostException) {
            // Host could not be resolved
            e = new WellevelError(FullErrorCodes.NO_NETWORK,
                    context.getString(R.string.no_internet_connection));
        } else if (ex instanceof SocketTimeoutException) {
            // Request timeout
            e = new WellevelError(FullErrorCodes.NETWORK_TIMEOUT_ERROR,
                    context.getString(R.string.network_exception_msg));

        } else if (ex instanceof ConnectException && !TextUtils.isEmpty(ex.getMessage()) &&
                ex.getMessage().contains(context.getString(R.string.network_unreachable))) {
            // Network unreachable
            e = new WellevelError(FullErrorCodes.NO_NETWORK,
                    context.getString(R.string.no_internet_connection));

        } else if (ex instanceof ConnectException && !TextUtils.isEmpty(ex.getMessage()) &&
                (ex.getMessage().contains(context.getString(R.string.server_not_responding)) ||
                        ex.getMessage().contains(context.getString(R.string.server_refuse)))
                ) {
            // Server not responding or refusing the connection
            e = new WellevelError(FullErrorCodes.SERVER_ERROR,
                    context.getString(R.string.server_not_responding_msg));

        } else {
            // We cannot handle this at the moment.
            Logger.d(TAG, "Unknown exception: " + ex.getMessage());
            e = new WellevelError(FullErrorCodes.UNKNOWN_ERROR, ex.getMessage());
        }

        return e;
    }
}
