package com.valvaria.libutils.log;

import android.util.Log;

/**
 * Logs through android.util.Log under the simple name of the class it was made for. Messages with
 * arguments are built with String.format; a message without arguments is logged as it is.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void d(String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public void i(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public void w(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public void e(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public void error(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
