/*
 * Screen helpers using App.getAppContext: dp-to-pixel conversion with a cached density, the
 * display size, and two alert dialogs with fixed title and button text.
 */
package com.welralio.Util;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.welralio.App;

public class ScreenUtils {
    public static float density = 0;

    public static int dpToPx(float dpValue) {
        // Density 0 means not read yet, so the display metrics are queried once; 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px after truncation.
        if (0 == density) {
            density = App.getAppContext().getResources().getDisplayMetrics().density;
        }
        return (int) (dpValue * density + 0.5f);
    }

    public static Point getScreenSize() {
        Point size = new Point();
        final WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    public static void showMessageDialog(Context context, String message) {
        final AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle("提示:");
        b.setMessage(message);
        // This dialog can only be closed with its button, while the confirm dialog below stays
        // cancellable.
        b.setCancelable(false);
        b.setPositiveButton("确定", new DismissDialogListener());
        b.create().show();
    }

    public static void showConfirmDialog(Context context, String message) {
        final AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle("提示:");
        b.setMessage(message);
        b.setPositiveButton("确定", new MainActivityDialogListener(context));
        b.setNegativeButton("取消", new ConfirmDismissListener());
        b.create().show();
    }
}
