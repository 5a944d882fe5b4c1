// Stand-in for AMap's search AMapException: the result codes the stand-in services report.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Route search: start and end too far apart for the mode (ride), as the code reads 1800. */
    public static final int CODE_ROUTE_TOO_FAR = 1800;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return getMessage(); }
}
