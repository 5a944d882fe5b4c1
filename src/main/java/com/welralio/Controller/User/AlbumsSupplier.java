package com.welralio.Controller.User;

import com.welralio.Util.functional.Supplier;

/**
 * Calls PhotoDirActivity.loadAlbums on every get; nothing is cached here.
 */
final class AlbumsSupplier implements Supplier {
    private final Object face;

    private final Object invoke() {
        return ((PhotoDirActivity) face).loadAlbums();
    }

    public AlbumsSupplier(Object face) {
        this.face = face;
    }

    @Override
    public final Object get() {
        return invoke();
    }
}
