/*
 * Cancel-button listener for the permission dialog; on click it shows the request-failed toast for
 * the permission name captured at construction, so it needs nothing from the dialog itself.
 */
package com.welralio.Util.permission;

import android.content.Context;
import android.content.DialogInterface;

final class PermissionFailureListener implements DialogInterface.OnClickListener {
    final Context context;
    final String permissionName;

    PermissionFailureListener(Context context, String permissionName) {
        this.context = context;
        this.permissionName = permissionName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionDialogs.showRequestFailedToast(this.context, this.permissionName);
    }
}
