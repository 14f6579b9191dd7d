package com.wellevel.appengine.constants;

/**
 * Where the data of a response came from.
 */
public enum APIDataSource {
    WELLEVEL_CLOUD(0),
    SDK_CACHE(1);

    private final int value;

    APIDataSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give WELLEVEL_CLOUD. */
    public static APIDataSource fromInteger(int value) {
        for (APIDataSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return WELLEVEL_CLOUD;
    }
}
