/*
 * Click handler whose only effect is closing the dialog that was clicked.
 */
package com.welralio.Util;

import android.content.DialogInterface;

/**
 * Closes the message dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
