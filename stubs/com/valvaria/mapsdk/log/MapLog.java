// Stand-in for the map SDK's MapLog (also imported from util and common): a tagged debug line through android.util.Log.
package com.valvaria.mapsdk.log;

import android.util.Log;

public final class MapLog {

    private MapLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
