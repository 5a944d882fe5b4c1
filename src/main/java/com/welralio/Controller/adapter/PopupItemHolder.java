/*
 * View references for one PopupMenuAdapter row, kept in the row's tag so recycled rows skip their
 * id lookups.
 */
package com.welralio.Controller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PopupItemHolder {
    final PopupMenuAdapter adapter;
    TextView labelText;
    ImageView checkIcon;
    LinearLayout itemLayout;
    View divider;

    PopupItemHolder(PopupMenuAdapter adapter) {
      this.adapter = adapter;
    }
}
