package com.telletia.rt310i.framework.http.error;

/**
 * Class that contains all the error codes
 *
 */
public class FullErrorCodes {

    // START WELLEVEL RESERVED AREA
    // DO NOT USE BELOW ERROR/RETURN CODES
    public static final int INVALID_LOGIN_CREDENTIALS = 101;
    public static final int DEVICE_ASSOCIATED_OTHER_USER = 110;
    public static final int ACCOUNT_ACTIVATION_PENDING = 181;
    public static final int DUPLICATE_USERNAME = 206;
    public static final int INVALID_USERNAME = 177;
    public static final int INVALID_SECURITY_TOKEN = 106;
    public static final int DEVICE_ASSOCIATED_THIS_USER = 346;
    // END WELLEVEL RESERVED AREA

    public static final int UNKNOWN_DEVICE_PASS = 3;
    public static final int UNKNOWN_DEVICE_NAME = 5;

    /**
     * Local codes from 2000 up share the error code field with server return codes, so they must
     * stay clear of the reserved values above.
     */
    public static final int NO_NETWORK = 2000;//no path to host
    public static final int INVALID_INPUT = 2001;
    public static final int NETWORK_DATA_PARSE_ERROR = 2002;
    public static final int INVALID_PERMISSION = 2003;
    public static final int PARSE_RESPONSE_ERROR = 2004;    // data format failed to parse
    public static final int NETWORK_TIMEOUT_ERROR = 2005; //request Timeout
    public static final int NETWORK_EMPTY_RESPONSE = 2006;
    public static final int FAILED_TO_REGISTER_FOR_PUSH_NOTIFICATIONS = 2007;
    public static final int REQUEST_CANCELLED_DUPLICATE = 2008;
    public static final int INVALID_APPLICATION_NAME = 2009;
    public static final int SDK_INIT_FAILED_CONTEXT_NULL = 2010;
    public static final int SDK_INIT_FAILED_INVALID_API_KEY = 2011;
    public static final int UNABLE_TO_CREATE_DATABASE_MISSING_DB = 2013;

    public static final int DEMO_MODE_FEATURE_NOT_SUPPORTED = 2301;

    // When cancelling a QR code scan
    public static final int QR_CODE_SCAN_CANCELLED = 2100;
    public static final int QR_CODE_SCAN_FAILED = 2101; // When a QR code scan fails

    public static final int NEED_DATA_REFRESH_DEVICE_LIST = 2201;

    /**
     * Set by parseException when a ConnectException shows the server not responding or refusing.
     * UNKNOWN_ERROR is negative, so it never equals a positive code.
     */
    public static final int SERVER_ERROR = 5000;

    // Unknown error that we cannot identify
    public static final int UNKNOWN_ERROR = -1000;
}
