package com.telletia.rt310i.framework.http.error;

/**
 * Custom version of the ArrErrorCallback to help with the addition of
 * the more meaningful error message in the PrettyWellevelError
 */
public interface SalusArrErrorCallback {

    /**
     * Receives an error that carries a readable message alongside its code.
     */
    void onResponse(PrettyWellevelError error);
}
