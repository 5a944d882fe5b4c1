package com.welralio.Util;

import android.content.DialogInterface;

/**
 * Cancel button of the confirm dialog: only closes it.
 */
final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
