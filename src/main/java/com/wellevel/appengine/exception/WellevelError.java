package com.wellevel.appengine.exception;

/**
 * An SDK or server error: a numeric code and a message. Codes 2000-2013 are local to the SDK,
 * other codes come from the cloud.
 */
public class WellevelError extends Exception {

    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMessage;

    public WellevelError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "WellevelError " + errorCode + ": " + errorMessage;
    }
}
