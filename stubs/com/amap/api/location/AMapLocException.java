// Stand-in for AMap location 1.x's AMapLocException: the outcome of a fix or weather request (code 0: success).
package com.amap.api.location;

public class AMapLocException extends Exception {
    public static final int SUCCESS = 0;
    /** No fix: the location.fix setting is missing or malformed. */
    public static final int ERROR_NO_FIX = 13;

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return getMessage(); }
}
