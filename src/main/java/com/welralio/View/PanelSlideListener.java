package com.welralio.View;

import android.view.View;

/**
 * Hears a SlidingUpPanelLayout's panel move and change state.
 */
public interface PanelSlideListener {
    /**
     * slideOffset runs from 0 (collapsed) to 1 (expanded).
     */
    void onPanelSlide(View panel, float slideOffset);

    void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
}
