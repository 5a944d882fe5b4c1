/*
 * Holds the Application and at most one loading dialog in static fields, so any code can reach the
 * app context, its resources or the current loading dialog without passing them around.
 */
package com.welralio.Util;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;

/**
 * setApplication must run before getContext or getResources are used.
 */
public class AppContext {
    static Application application;

    static ProgressDialog loadingDialog;

    public static void setLoadingDialog(ProgressDialog loadingDialog) {
        AppContext.loadingDialog = loadingDialog;
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second call a no-op and frees the slot for the next
            // dialog.
            loadingDialog = null;
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static boolean flag = false;

}
