package com.welralio.Controller.User;

import com.welralio.Util.functional.Action;

/**
 * Runs PhotoDirActivity.refreshAlbums on each execute; activity must be a PhotoDirActivity.
 */
final class RefreshAlbumsAction implements Action {
    private final Object activity;

    private final void invoke() {
        ((PhotoDirActivity) activity).refreshAlbums();
    }

    public RefreshAlbumsAction(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        invoke();
    }
}
