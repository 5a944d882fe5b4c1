package com.welralio.Util.permission;

/**
 * Receives the granted subset, which may be empty.
 */
public interface PermissionCallback {
    /**
     * @param permissions the permissions that have been granted.
     */
    void onGranted(String... permissions);
}
