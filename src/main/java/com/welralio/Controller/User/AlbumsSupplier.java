/*
 * Supplier that, on each get, casts its stored object to PhotoDirActivity and returns loadAlbums'
 * result; a wrong type fails only when get runs.
 */
package com.welralio.Controller.User;

import com.welralio.Util.functional.Supplier;

final class AlbumsSupplier implements Supplier {
    private final Object activity;

    private final Object invoke() {
        return ((PhotoDirActivity) activity).loadAlbums();
    }

    public AlbumsSupplier(Object activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        return invoke();
    }
}
