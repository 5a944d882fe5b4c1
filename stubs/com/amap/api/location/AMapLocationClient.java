// Stand-in for AMap's AMapLocationClient: the current location API over the same fixes as LocationManagerProxy (location.fix).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation last;
    private Runnable fix;

    /**
     * The context is ignored here; AMap's client uses it to reach the device's location services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }
    public AMapLocation getLastKnownLocation() { return last; }
    public boolean isStarted() { return fix != null; }

    /** One fix now; unless the option asks for one only, another every interval until stopLocation. */
    public void startLocation() {
        stopLocation();
        fix = new Runnable() {
            @Override
            public void run() {
                if (fix != this) return;
                if (option.isOnceLocation() || option.getInterval() <= 0) fix = null;
                else handler.postDelayed(this, option.getInterval());
                last = LocationManagerProxy.currentFix("lbs");
                if (listener != null) listener.onLocationChanged(last);
            }
        };
        handler.post(fix);
    }

    public void stopLocation() {
        if (fix != null) handler.removeCallbacks(fix);
        fix = null;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
