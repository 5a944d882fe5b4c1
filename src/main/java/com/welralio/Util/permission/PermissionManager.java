/*
 * Process-wide singleton that checks runtime permissions and, when any are missing, launches
 * PermissionShadowActivity to ask for them. The system answer returns through onRequestResult, is
 * reduced to the granted names and handed to the single stored callback, so request sets the
 * callback before calling checkAndRequest. Below API 23 every requested permission is reported as
 * granted without checking.
 */
package com.welralio.Util.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welralio.Util.functional.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * <code>PermissionManager</code>
 *
 * @brief 权限管理
 */
public class PermissionManager {
    private static PermissionManager instance;

    /**
     * Only one callback is held, so a newer request replaces one still waiting for its result.
     */
    private PermissionCallback callback;
    private Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the singleton from holding on to an activity.
            instance = new PermissionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Takes an ArrayList or a String[], returning the same array for the latter; null or any other
     * type gives an empty array.
     */
    public static <T> String[] toStringArray(T strs) {
        String[] result = new String[0];
        if (strs == null) return result;

        if (strs instanceof ArrayList) {
            ArrayList<String> list = (ArrayList<String>) strs;
            result = list.toArray(new String[list.size()]);
        } else if (strs instanceof String[]) {
            result = (String[]) strs;
        }

        return result;
    }

    /**
     * A String[] is wrapped by Arrays.asList, giving a fixed-size list backed by that array; null
     * or other types give an empty list.
     */
    public static <T> List<String> toList(T strs) {
        List<String> result = new ArrayList<>();
        if (strs == null) return result;

        if (strs instanceof ArrayList) {
            return (ArrayList<String>) strs;
        } else if (strs instanceof String[]) {
            return Arrays.asList((String[]) strs);
        }

        return result;
    }

    private <T> void notifyCallback(T permissions) {
        String[] result = toStringArray(permissions);

        if (callback != null) {
            callback.onGranted(result);
        }

    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     *
     * @brief 启动权限申请的activity
     */
    private void startRequestActivity(String[] permissions) {
        // NEW_TASK is required because the stored context is the application context rather than
        // an activity.
        Intent intent = new Intent(context, PermissionShadowActivity.class);
        intent.putExtra("permissions", permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void request(Context context, String permissionGroupName, Action callback, String... permissions) {

        PermissionManager
                .getInstance(context)
                .setCallback(new RequestResultCallback(this, permissions, callback, context, permissionGroupName));
        checkAndRequest(permissions);

    }

    /**
     * Keeps each permission whose result at the same index is GRANTED, e.g. [CAMERA, AUDIO] with
     * [GRANTED, DENIED] notifies [CAMERA]; null input notifies an empty list, which
     * RequestResultCallback treats as failure.
     */
    public void onRequestResult(String[] permissions, int[] grantResults) {
        ArrayList<String> granted = new ArrayList<>();
        if (permissions == null || grantResults == null) {
            notifyCallback(granted);
            return;
        }
        for (int i = 0, size = permissions.length; i < size; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }

        notifyCallback(granted);
    }

    /**
     *
     * permission check and request <br/>
     *
     * @param requestingPermission requesting permission <br/>
     */
    public void checkAndRequest(String... requestingPermission) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyCallback(requestingPermission);
            return;
        }

        boolean allGranted = true;
        // One missing permission is enough to need the system prompt, so the loop stops there; the
        // prompt then covers the whole list.
        for (String permission : requestingPermission) {
            if (!hasPermission(permission)) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            notifyCallback(requestingPermission);
            return;
        }

        startRequestActivity(requestingPermission);
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }
}
