package com.welralio.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.welralio.MainActivity;

/**
 * Confirm button of the confirm dialog: back to the map screen, closing what lies above it.
 */
final class MainActivityDialogListener implements DialogInterface.OnClickListener {
    final Context context;

    MainActivityDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
