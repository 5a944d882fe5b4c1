/*
 * Speech engine init listener for a SearchBar whose onInit ignores the error code.
 */
package com.welralio.View;

import com.iflytek.cloud.InitListener;

final class SpeechInitListener implements InitListener {
    final SearchBar searchBar;

    SpeechInitListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onInit(final int errCode) {
    }
}
