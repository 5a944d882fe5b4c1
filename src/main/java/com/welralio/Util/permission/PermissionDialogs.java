/*
 * Builds the feedback shown when a permission request is refused: a dialog whose confirm button
 * opens system Settings and whose cancel button shows a short failure toast naming the permission.
 * RequestResultCallback shows the dialog, and the two listeners call back into this class.
 */
package com.welralio.Util.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.welralio.R;

public class PermissionDialogs {
    private static DialogInterface.OnClickListener createCancelListener(Context context, String permissionName) {
        return new PermissionFailureListener(context, permissionName);
    }

    private static DialogInterface.OnClickListener createSettingsListener(Context context) {
        return new OpenSettingsListener(context);
    }

    public static void showPermissionDialog(Context context, String permissionName) {
        // The title embeds permissionName and asks the user to grant that permission on the
        // settings page.
        new   android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("申请权限，请在设置页面点击同意"+permissionName+"权限"
                ).setPositiveButton(R.string.text_sure, createSettingsListener(context)).setNegativeButton(R.string.text_cancel, createCancelListener(context, permissionName)).create().show();
    }

    static void showRequestFailedToast(Context context, String permissionName) {
        Toast.makeText(context, "申请"+permissionName+"权限失败", Toast.LENGTH_SHORT).show();
    }
}
