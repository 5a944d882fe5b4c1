/*
 * Callback installed by PermissionManager.request that chooses between success and the settings
 * dialog: it runs the Action only when every requested permission appears among the granted ones,
 * and otherwise shows PermissionDialogs for the permission group name.
 */
package com.welralio.Util.permission;

import android.content.Context;

import com.welralio.Util.functional.Action;

import java.util.List;

/**
 *
 * <code>RequestResultCallback</code>
 *
 */
final class RequestResultCallback implements PermissionCallback {

    final PermissionManager manager;
    final String[] requestedPermissions;
    final Action onAllGranted;
    final Context context;
    final String permissionName;

    RequestResultCallback(PermissionManager manager, String[] requestedPermissions, Action onAllGranted, Context context, String permissionName) {
        this.manager = manager;
        this.requestedPermissions = requestedPermissions;
        this.onAllGranted = onAllGranted;
        this.context = context;
        this.permissionName = permissionName;
    }

    @Override
    public void onGranted(String... result) {
        List<String> requestingList = PermissionManager.toList(requestedPermissions);
        List<String> resultList = PermissionManager.toList(result);

        boolean allGranted = true;
        // Every requested name must appear in the result; e.g. requested [A, B] with result [A]
        // fails on B.
        for (int i = 0; i < requestingList.size(); i++) {
            String permisson = requestingList.get(i);
            boolean contains = resultList.contains(permisson);
            if (!contains) {
                allGranted = false;
            }
        }

        // An empty result counts as failure even when nothing was requested, so an empty request
        // leads to the dialog rather than the Action.
        if (resultList.isEmpty()) {
            allGranted = false;
        }

        if (allGranted) {
            onAllGranted.execute();
        } else {
            PermissionDialogs.showPermissionDialog(this.context, this.permissionName);
        }
    }
}
