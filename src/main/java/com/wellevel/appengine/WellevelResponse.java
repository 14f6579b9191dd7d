package com.wellevel.appengine;

import java.io.Serializable;

/**
 * Base of every response the SDK hands to a callback.
 */
public class WellevelResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public WellevelResponse() {
    }
}
