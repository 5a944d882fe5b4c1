/*
 * Adapts view focus changes to a Consumer: each onFocusChange passes the new hasFocus flag to the
 * listener given at construction.
 */
package com.welralio.View;

import android.view.View;

import com.welralio.Util.functional.Consumer;

final class FocusChangeListener implements View.OnFocusChangeListener {
    final SearchBar searchBar ;
    final Consumer listener;

    FocusChangeListener(SearchBar searchBar, Consumer listener) {
        this.searchBar = searchBar;
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        listener.consume(hasFocus);
    }
}
