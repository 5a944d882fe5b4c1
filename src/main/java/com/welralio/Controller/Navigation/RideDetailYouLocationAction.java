/*
 * Action holding one fragment reference as Object. Each execute casts it to RideDetailFragment and
 * calls toggleYouLocation once, so a wrong type fails only then.
 */
package com.welralio.Controller.Navigation;

import com.welralio.Util.functional.Action;

final class RideDetailYouLocationAction implements Action {
    private final java.lang.Object fragment;

    public RideDetailYouLocationAction(java.lang.Object fragmentRef) {
        fragment = fragmentRef;
    }

    @Override
    public final void execute() {
        invoke();
    }

    private final void invoke() {
        ((RideDetailFragment) fragment).toggleYouLocation();
    }
}
