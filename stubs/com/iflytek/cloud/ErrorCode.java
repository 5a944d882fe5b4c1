// Stand-in for iFlytek's ErrorCode: the codes this app compares against.
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was heard before the end of the session. */
    public static final int MSP_ERROR_NO_DATA = 10118;

    private ErrorCode() {
    }
}
