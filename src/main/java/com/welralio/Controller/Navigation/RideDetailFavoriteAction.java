/*
 * Action holding one fragment reference as Object. Every execute casts it to RideDetailFragment
 * and calls toggleFavorite, so a wrong type fails only then.
 */
package com.welralio.Controller.Navigation;

import com.welralio.Util.functional.Action;

final class RideDetailFavoriteAction implements Action {
    private final java.lang.Object fragment;

    public RideDetailFavoriteAction(java.lang.Object fragmentRef) {
        super();
        fragment = fragmentRef;
    }

    @Override
    public final void execute() {
        invoke();
    }

    private final void invoke() {
        ((RideDetailFragment) fragment).toggleFavorite();
    }
}
