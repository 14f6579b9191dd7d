package com.telletia.rt310i;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telletia.rt310i";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 20107170;
    public static final String VERSION_NAME = "2.1.7";
    public static final boolean DEVELOPMENT_MODE = false;
    public static final boolean RELEASE_MODE = false;
    public static final boolean USE_CRASHLYTICS = false;
}
