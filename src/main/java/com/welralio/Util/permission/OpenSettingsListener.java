/*
 * Click listener for a dialog's confirm button that opens the system Settings screen through
 * SettingsNavigator, using the context it was built with.
 */
package com.welralio.Util.permission;

import android.content.Context;
import android.content.DialogInterface;

final class OpenSettingsListener implements DialogInterface.OnClickListener {
    final Context context;

    OpenSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsNavigator.openSettings(context);
    }
}
