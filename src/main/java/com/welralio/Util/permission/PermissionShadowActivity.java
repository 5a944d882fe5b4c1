/*
 * Short-lived activity that exists only to make the platform permission request, which has to come
 * from an activity. It reads the permission list from the "permissions" extra, forwards the
 * system's answer to the PermissionManager singleton and finishes itself.
 */
package com.welralio.Util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(23)
public class PermissionShadowActivity extends Activity {

    private void requestFromIntent(Intent intent) {
        requestPermissions(intent.getStringArrayExtra("permissions"), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start makes the request; a recreated activity skips it so the prompt is not
        // issued twice.
        if (savedInstanceState == null) {
            requestFromIntent(getIntent());
        }

        // Enable full-screen, transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

        @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the running instance starts another request with that intent's
        // permission list.
        requestFromIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishing right after forwarding keeps the activity from staying on screen once the
        // prompt is answered.
        PermissionManager.getInstance(this).onRequestResult(permissions, grantResults);
        finish();
    }

}
