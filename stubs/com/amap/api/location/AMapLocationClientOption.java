// Stand-in for AMap's AMapLocationClientOption: one fix or a fix every interval.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;
    long interval = 2000;

    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }
    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
    /**
     * The flag is ignored: fixes here always carry an address, whereas AMap's option decides
     * whether address fields are filled.
     */
    public AMapLocationClientOption setNeedAddress(boolean need) { return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public long getInterval() { return interval; }
}
