package com.wellevel.appengine;

/**
 * How the SDK caches cloud data locally. DBCT_DEMO needs a prepackaged database.
 */
public enum DatabaseCachingType {
    DBCT_NONE,
    DBCT_FULL,
    DBCT_DEMO
}
