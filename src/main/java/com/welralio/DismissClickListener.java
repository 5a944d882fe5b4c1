/*
 * Does nothing on click; the AlertDialog dismisses itself after a button press.
 */
package com.welralio;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
