package com.welralio.Controller.User;

import com.welralio.Util.functional.Action;

/**
 * Runs PhotoDirActivity.refreshAlbums on each execute; face must be a PhotoDirActivity.
 */
final class RefreshAlbumsAction implements Action {
    private final Object face;

    private final void invoke() {
        ((PhotoDirActivity) face).refreshAlbums();
    }

    public RefreshAlbumsAction(Object face) {
        this.face = face;
    }

    @Override
    public final void execute() {
        invoke();
    }
}
