package com.wellevel.appengine.constants;

/**
 * Who asked for a call: the app (callbacks go to the main thread) or the SDK itself (callbacks run
 * in place).
 */
public enum APICallerOrigin {
    ACO_APP,
    ACO_SDK
}
