// Stand-in for AMap's AMapNaviException: a navigation setting out of range.
package com.amap.api.navi;

public class AMapNaviException extends Exception {
    public AMapNaviException(String message) {
        super(message);
    }
}
